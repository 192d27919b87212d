package com.evvevia.localtunnel;

import java.io.IOException;
import java.net.Socket;

/**
 * A raw HTTP/1.0 request to a port of this machine, naming the Host that the tunnel server routes by.
 */
public class Http {
  public static String request(String method, String host, int port, String path, String body) throws IOException {
    try (Socket socket = new Socket("localhost", port)) {
      socket.setSoTimeout(10000);
      // Content-Length counts chars, which matches the bytes only for ASCII bodies.
      socket.getOutputStream().write((method + " " + path + " HTTP/1.0\r\nHost: " + host
          + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
      // Reads until the server closes, as HTTP/1.0 does after one answer.
      return new String(socket.getInputStream().readAllBytes());
    }
  }
}
