package org.usfirst.ftc.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the base event server's registry of active events, by event code.
 */
public class EventsManager {
  public static final Map<String, Event> activeEvents = new ConcurrentHashMap<>();

  public static Event getActiveEvent(String code) {
    return activeEvents.get(code);
  }
}
