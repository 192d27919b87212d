/*
 * Opens a tunnel for local port 8081 with a fixed preferred subdomain.
 */
package com.evvevia.localtunnel;

import java.io.IOException;

public class Testing {
  public static void main(String[] args) throws IOException {
    new DefaultLocalTunnelFactory().create(8081, "http://tunnel.example", "central-west-meet-3").start();
  }
}
