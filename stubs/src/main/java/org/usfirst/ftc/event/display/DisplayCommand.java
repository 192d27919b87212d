package org.usfirst.ftc.event.display;

/**
 * Stand-in for the base event server's display command, held as its JSON text.
 */
public class DisplayCommand {
  public final String json;

  public DisplayCommand(String json) {
    this.json = json;
  }
}
