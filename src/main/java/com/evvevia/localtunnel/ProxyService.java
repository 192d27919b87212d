package com.evvevia.localtunnel;

import java.io.IOException;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client side of the localtunnel protocol: keeps maxConnCount connections open to the tunnel
 * server, which sends public requests down them, and joins each to a connection to the local port.
 */
public class ProxyService {
  private final String remoteHost;
  private final int remotePort;
  private final int localPort;
  private final int maxConnCount;
  /**
   * Every socket opened, so stop() can close them all; open() prunes the closed ones.
   */
  private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
  private volatile boolean stopped = false;
  
  public ProxyService(String remoteHost, int remotePort, int localPort, int maxConnCount) {
    this.remoteHost = remoteHost;
    this.remotePort = remotePort;
    this.localPort = localPort;
    this.maxConnCount = maxConnCount;
  }
  
  /**
   * Its threads keep the program alive until stop().
   */
  public void start() {
    // One serving thread, so one tunnel connection, per maxConnCount; zero starts none.
    for (int i = 0; i < maxConnCount; i++) {
      new Thread(this::serve).start();
    }
  }
  
  public void stop() {
    stopped = true;
    sockets.forEach(this::close);
  }
  
  // Joins a pair of connections until either side closes, then opens a fresh pair.
  private void serve() {
    while (!stopped) {
      try (Socket remote = open(remoteHost, remotePort)) {
        // The local connection opens when the tunnel server sends a request down this one.
        int first = remote.getInputStream().read();
        // -1 means the server closed before sending anything; this falls through to the one-second
        // wait.
        if (first >= 0) {
          Socket local = open("localhost", localPort);
          // Local-to-remote copies on its own thread while this one copies the other way.
          new Thread(() -> copy(local, remote)).start();
          // The byte already read must go first, or the local side gets the request without it.
          local.getOutputStream().write(first);
          copy(remote, local);
          continue;
        }
      } catch (IOException ignored) {
      }
      // The server refused or dropped the connection, or nothing serves the local port.
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
  
  private Socket open(String host, int port) throws IOException {
    Socket socket = new Socket(host, port);
    sockets.removeIf(Socket::isClosed);
    sockets.add(socket);
    // Checked after add(), so a socket opened while stop() iterated still gets closed.
    if (stopped) {
      close(socket);
    }
    return socket;
  }
  
  private void copy(Socket from, Socket to) {
    try {
      from.getInputStream().transferTo(to.getOutputStream());
    } catch (IOException ignored) {
      // Either side closed.
    } finally {
      // Closing both ends the copy in the other direction as well.
      close(from);
      close(to);
    }
  }
  
  private void close(Socket socket) {
    try {
      socket.close();
    } catch (IOException ignored) {
    }
  }
}
