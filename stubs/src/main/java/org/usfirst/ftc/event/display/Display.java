package org.usfirst.ftc.event.display;

/**
 * Stand-in for the base event server's event display: the commands shown on it, one at a time.
 */
public class Display {
  private DisplayCommand last;
  private long shown = 0;

  public synchronized void show(DisplayCommand command) {
    last = command;
    shown++;
    notifyAll();
  }

  // The last command shown, or null before any.
  public synchronized DisplayCommand getLastCommand() {
    return last;
  }

  // Waits for the next command shown, or returns null when the timeout (0: none) runs out.
  public synchronized DisplayCommand waitForDisplayCommand(long timeout) throws InterruptedException {
    long seen = shown;
    long end = System.currentTimeMillis() + timeout;
    while (shown == seen) {
      long left = end - System.currentTimeMillis();
      if (timeout != 0 && left <= 0) {
        return null;
      }
      wait(timeout == 0 ? 0 : left);
    }
    return last;
  }
}
