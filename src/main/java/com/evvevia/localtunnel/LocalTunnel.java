package com.evvevia.localtunnel;

import java.io.IOException;

/**
 * LocalTunnel interface is local tunnel with a remote hostname and started status.
 */
public interface LocalTunnel {
  /**
   * Start tunnel.
   */
  void start() throws IOException;
  
  /**
   * Close tunnel.
   */
  void stop();
  
  /**
   * @return The hostname which looks from the internet.
   */
  String getRemoteHost();
  
  /**
   * @return start status.
   */
  boolean isStarted();
}
