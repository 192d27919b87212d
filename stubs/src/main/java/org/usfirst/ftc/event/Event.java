package org.usfirst.ftc.event;

import org.usfirst.ftc.event.display.Display;

/**
 * Stand-in for the base event server's event: its data (the event code) and its display.
 */
public class Event {
  public final Display display = new Display();
  private final Data data;

  public Event(String code) {
    data = new Data(code);
  }

  public Data getData() {
    return data;
  }

  public record Data(String code) {
    public String getCode() {
      return code;
    }
  }
}
