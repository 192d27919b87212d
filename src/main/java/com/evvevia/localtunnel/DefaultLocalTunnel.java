/*
 * Wraps one tunnel session. start asks the tunnel host for an assigned URL, then runs a
 * ProxyService between that host's assigned port and the local port. stop shuts the proxy down.
 */
package com.evvevia.localtunnel;

import com.evvevia.localtunnel.data.AssignedUrlInfo;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Default local tunnel implementation.
 */
public class DefaultLocalTunnel implements LocalTunnel {
  private final int port;
  private final String preferedName;
  private final String host;
  private String remoteHost;
  private ProxyService proxyService;
  private boolean started = false;
  
  public DefaultLocalTunnel(int port, String preferedName, String host) {
    this.port = port;
    this.preferedName = preferedName;
    this.host = host;
  }
  
  @Override public void start() {
    // A null reply leaves the tunnel unstarted, with no remote host.
    AssignedUrlInfo urlInfo = new WebService().getAssignedUrl(preferedName, host);
    if (urlInfo == null) {
      return;
    }
    try {
      // Only the URI's host name is passed on. remoteHost and started are set only once the proxy
      // has started.
      proxyService = new ProxyService(new URI(host).getHost(), urlInfo.getPort(), port, urlInfo.getMaxConnCount());
      proxyService.start();
    } catch (URISyntaxException e) {
      e.printStackTrace();
      return;
    }
    remoteHost = urlInfo.getUrl();
    started = true;
  }
  
  @Override public void stop() {
    // proxyService stays null if start never got an assignment; remoteHost is kept after stop.
    if (proxyService != null) {
      proxyService.stop();
    }
    started = false;
  }
  
  @Override public boolean isStarted() {
    return started;
  }
  
  @Override public String getRemoteHost() {
    return remoteHost;
  }
  
  public int getPort() {
    return port;
  }
  
  public String getHost() {return host;}
}
