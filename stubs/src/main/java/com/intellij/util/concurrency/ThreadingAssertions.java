// Stand-in for the IDE's threading assertions: fails off the event dispatch thread.
package com.intellij.util.concurrency;

import javax.swing.SwingUtilities;

public final class ThreadingAssertions {
  public static void assertEventDispatchThread() {
    if (!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }
}
