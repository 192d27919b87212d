package org.usfirst.ftc.server;

import org.usfirst.ftc.event.Event;
import org.usfirst.ftc.event.EventsManager;
import org.usfirst.ftc.event.display.DisplayCommand;

import spark.Spark;

/**
 * Stand-in for the base event server, which no registry serves: it serves on port 8080, opens
 * each argument as an active event's code, and shows a command posted to /api/{code}/display/.
 */
public class Server {
  public static void main(String[] args) {
    Spark.port(8080);
    for (String code : args) {
      EventsManager.activeEvents.put(code, new Event(code));
    }
    Spark.post("/api/:code/display/", (req, resp) -> {
      EventsManager.getActiveEvent(req.params("code")).display.show(new DisplayCommand(req.body()));
      return "{}";
    });
    Spark.awaitInitialization();
  }
}
