/*
 * Builds DefaultLocalTunnel instances; the one-argument form uses the default public host and an
 * empty preferred name.
 */
package com.evvevia.localtunnel;

/**
 * Default local tunnel factory implementation.
 */
public class DefaultLocalTunnelFactory implements LocalTunnelFactory {
  @Override public LocalTunnel create(final int port) {
    return create(port, "https://localtunnel.me", "");
  }

  @Override public LocalTunnel create(final int port, final String host, String preferedName) {
    // The constructor takes the preferred name before the host.
    return new DefaultLocalTunnel(port, preferedName, host);
  }
}
