/*
 * Integration tests that start the server once, on port 8080, for the events Zeta and Central West
 * 3, and drive it with raw HTTP requests. Commands are shown by posting JSON to
 * /api/{code}/display/ and read back through the /_il_api routes. Other tests check the CORS
 * headers and that the tunnel central-west-3 opens, and reopens after /_il_api/reset_tunnel/. All
 * tests share that one server, so a command or tunnel one test leaves behind is seen by the rest.
 */
package com.evvevia.ftc.ftclive;

import static com.evvevia.localtunnel.Http.request;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Starts the server once (port 8080), with the tunnel server of stubs/tunnel-server/run.
class ServerTest {
  @BeforeAll static void start() {
    Server.main(new String[] {"Zeta", "Central West 3"});
  }

  private static String get(String path) throws IOException {
    return request("GET", "localhost", 8080, path, "");
  }

  private static void show(String code, String json) throws IOException {
    request("POST", "localhost", 8080, "/api/" + code + "/display/", json);
  }

  private static String tunnels() throws IOException {
    // (?s) lets .* cross line breaks, so the whole answer collapses to its "tunnels":N part, for
    // example "tunnels":2; an answer without that part comes back whole.
    return request("GET", "localhost", 80, "/api/status", "").replaceAll("(?s).*(\"tunnels\":\\d+).*", "$1");
  }

  // Waits until the OPTIONS route answers through the tunnel central-west-3 (404 while it is not held).
  private static void awaitTunnel() throws Exception {
    String answer = "";
    // Up to 100 tries, 100 ms apart, so about ten seconds in all.
    for (int i = 0; i < 100 && !answer.startsWith("HTTP/1.1 200 OK"); i++) {
      Thread.sleep(100);
      answer = request("OPTIONS", "central-west-3.tunnel.example", 80, "/", "");
    }
    assertTrue(answer.startsWith("HTTP/1.1 200 OK"));
  }

  @Test void lastDisplayCommandIsEmptyBeforeAnyThenTheLastShown() throws IOException {
    // A body of {} right after the blank line means no command has been shown for Zeta yet.
    assertTrue(get("/_il_api/Zeta/last_disp_cmd/").endsWith("\r\n\r\n{}"));
    show("Zeta", "{\"n\":1}");
    assertTrue(get("/_il_api/Zeta/last_disp_cmd/").endsWith("\r\n\r\n{\"n\":1}"));
  }

  @Test void nextDisplayCommandWaitsForTheNextShown() throws Exception {
    // The request blocks, so it runs on its own thread; %20 carries the spaces of the event code
    // in the path.
    Future<String> next = Executors.newSingleThreadExecutor().submit(() -> get("/_il_api/Central%20West%203/next_disp_cmd/"));
    Thread.sleep(500);
    // Still pending after half a second shows that the route waits for a command rather than
    // answering at once.
    assertFalse(next.isDone());
    show("Central%20West%203", "{\"n\":2}");
    assertTrue(next.get(5, TimeUnit.SECONDS).endsWith("\r\n\r\n{\"n\":2}"));
  }

  @Test void corsHeadersOnApiAnswersAndPreflight() throws IOException {
    assertTrue(get("/_il_api/Zeta/last_disp_cmd/").contains("\r\nAccess-Control-Allow-Origin: *\r\n"));
    String preflight = request("OPTIONS", "localhost", 8080, "/any/path", "");
    assertTrue(preflight.contains("\r\nAccess-Control-Allow-Origin: *\r\n") && preflight.endsWith("\r\n\r\n{}"));
  }

  @Test void tunnelOpensAtStartAndReopensOnReset() throws Exception {
    awaitTunnel();
    Thread.sleep(3000);
    String tunnels = tunnels();
    Executors.newSingleThreadExecutor().submit(() -> get("/_il_api/reset_tunnel/"));
    assertTrue(get("/_il_api/reset_tunnel/").endsWith("\r\n\r\n{}"));
    // The server holds a closed tunnel's name for a second: only a later reset gets it back.
    Thread.sleep(3000);
    assertTrue(tunnels().equals(tunnels));
    get("/_il_api/reset_tunnel/");
    awaitTunnel();
  }
}
