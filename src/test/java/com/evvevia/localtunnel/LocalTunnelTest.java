/*
 * Tests of the tunnel client against the tunnel server on port 80. Each test opens a local echo
 * server for the tunnel to carry, and ping posts "ping" to the public host <name>.tunnel.example.
 * An answer ending in ping shows that the request went through the tunnel to the echo server and
 * back.
 */
package com.evvevia.localtunnel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

// Runs against the tunnel server that stubs/tunnel-server/run starts.
class LocalTunnelTest {
  // A local server that answers each request with its body.
  private static HttpServer echo(int port) throws IOException {
    // Port 0 takes any free port, which the caller reads back with getAddress().getPort().
    HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", exchange -> {
      byte[] body = exchange.getRequestBody().readAllBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    return server;
  }

  private static String ping(String name) throws IOException {
    return Http.request("POST", name + ".tunnel.example", 80, "/", "ping");
  }

  @Test void tunnelCarriesTrafficBothWaysUntilStopped() throws IOException {
    LocalTunnel tunnel = new DefaultLocalTunnelFactory().create(echo(0).getAddress().getPort(), "http://tunnel.example", "library-check");
    tunnel.start();
    assertTrue(tunnel.isStarted());
    // The public URL puts the tunnel name before the tunnel server's host.
    assertEquals("http://library-check.tunnel.example", tunnel.getRemoteHost());
    assertTrue(ping("library-check").endsWith("\r\n\r\nping"));
    tunnel.stop();
    assertFalse(tunnel.isStarted());
  }

  @Test void refusedAssignmentLeavesTunnelNotStarted() throws IOException {
    // The tunnel server answers 403 to a name of fewer than four characters.
    LocalTunnel tunnel = new DefaultLocalTunnelFactory().create(1, "http://tunnel.example", "ab");
    tunnel.start();
    // A refused name leaves the tunnel not started and without a remote host, and stop must still
    // return normally.
    assertFalse(tunnel.isStarted());
    assertNull(tunnel.getRemoteHost());
    tunnel.stop();
  }

  @Test void testingOpensItsTunnelToPort8081() throws IOException {
    // Testing is expected to open the tunnel central-west-meet-3 to this fixed port.
    echo(8081);
    Testing.main(new String[0]);
    assertTrue(ping("central-west-meet-3").endsWith("\r\n\r\nping"));
  }
}
