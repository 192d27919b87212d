package com.evvevia.localtunnel.data;

/**
 * The tunnel server's answer to an assignment request: the port to connect the tunnel to, how many
 * connections it takes, and the public URL.
 */
public class AssignedUrlInfo {
  /**
   * No setters: an instance made with new has port 0, maxConnCount 0 and url null.
   */
  private int port;
  private int maxConnCount;
  private String url;
  
  public int getPort() {
    return port;
  }
  
  public int getMaxConnCount() {
    return maxConnCount;
  }
  
  public String getUrl() {
    return url;
  }
}
