package com.evvevia.localtunnel;

/**
 * Factory interface for creating local tunnels.
 */
public interface LocalTunnelFactory {
  /**
   * Create default local tunnel. Will be used default host.
   */
  LocalTunnel create(int port);

  /**
   * Create local tunnel.
   *
   * @param port The tunnel port.
   * @param host The host used by tunnel.
   * @param preferedName The prefered name to use when getting assigned a subdomain
   */
  LocalTunnel create(int port, String host, String preferedName);
}
