/*
 * Starts the FTC scoring server, then adds JSON endpoints for display commands and keeps a public
 * tunnel open to the local web port. The base server's main must run first. A Spark before-filter
 * then answers the /_il_api/ paths itself and halts, so those requests never reach other routes.
 * The shared static tunnel is replaced only inside tunnelTask, which runs on a new thread at
 * startup and on each reset request.
 */
package com.evvevia.ftc.ftclive;

import com.evvevia.localtunnel.DefaultLocalTunnelFactory;
import com.evvevia.localtunnel.LocalTunnel;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.usfirst.ftc.event.EventsManager;
import org.usfirst.ftc.event.display.DisplayCommand;

import spark.Spark;

public class Server extends org.usfirst.ftc.server.Server {
  /**
   * Null until tunnelTask first runs; it is read and replaced only while holding the Server.class
   * lock.
   */
  private static LocalTunnel tunnel;
  // (Re)opens the tunnel, using the first active event code as the preferred subdomain
  private static Runnable tunnelTask = () -> {
    synchronized (Server.class) {
      if(tunnel != null) {
        tunnel.stop();
      }
      int port = Spark.port();

      String domain = EventsManager.activeEvents.values().stream()
          .map(e -> e.getData().getCode())
          .sorted()
          .findFirst()
          .orElse("");
      // Lowercases the code and turns each other character into a hyphen, so "CA-Meet.2" becomes
      // "ca-meet-2". With no active events it stays empty, and WebService then asks for a new
      // name.
      domain = domain.toLowerCase().replaceAll("[^a-z0-9]", "-");

      tunnel = new DefaultLocalTunnelFactory().create(port, "http://tunnel.example", domain);
      try {
        // A failed start is only printed, and the field still holds the new, unstarted tunnel.
        tunnel.start();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  };

  public static void main(String[] args) {
    org.usfirst.ftc.server.Server.main(args);
    CorsFilter.apply();

    try {
      Spark.before("/_il_api/*", (req, resp) -> {
        // find() searches anywhere in the path. The greedy group takes everything before the last
        // /last_disp_cmd/, which is used as the event code.
        Pattern last_cmd = Pattern.compile("/_il_api/(.*)/last_disp_cmd/");
        Matcher last_cmd_match = last_cmd.matcher(req.pathInfo());

        if(last_cmd_match.find()) {
          final DisplayCommand res = EventsManager.getActiveEvent(last_cmd_match.group(1)).display.getLastCommand();
          resp.header("Content-Type", "application/json");
          if(res == null) {
            // halt ends the request here, so the later patterns are not tried.
            Spark.halt(200, "{}");
          } else {
            Spark.halt(200, res.json);
          }
        }

        Pattern next_cmd = Pattern.compile("/_il_api/(.*)/next_disp_cmd/");
        Matcher next_cmd_match = next_cmd.matcher(req.pathInfo());

        if(next_cmd_match.find()) {
          final DisplayCommand res = EventsManager.getActiveEvent(next_cmd_match.group(1)).display.waitForDisplayCommand(0L);
          resp.header("Content-Type", "application/json");
          if(res == null) {
            Spark.halt(200, "{}");
          } else {
            Spark.halt(200, res.json);
          }
        }

        Pattern tunnel_cmd = Pattern.compile("/_il_api/reset_tunnel/");
        Matcher tunnel_cmd_match = tunnel_cmd.matcher(req.pathInfo());
        if(tunnel_cmd_match.find()) {
          // Runs the reset on its own thread, so the reply does not wait for the tunnel to
          // restart.
          new Thread(tunnelTask).start();
          Spark.halt(200, "{}");
        }
      });
    } catch (Throwable ignored) {

    }
    // Answers every OPTIONS request with an empty JSON object.
    Spark.options("*",
        (request, response) -> {
          return "{}";
        });

    // Opens the first tunnel in the background after all routes are registered.
    new Thread(tunnelTask).start();
  }
}
