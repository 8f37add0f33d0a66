// Stand-in for the IDE's side of the frame that a tool window sits on.
package com.intellij.openapi.wm;

public final class ToolWindowAnchor {
  public static final ToolWindowAnchor TOP = new ToolWindowAnchor(true);
  public static final ToolWindowAnchor LEFT = new ToolWindowAnchor(false);
  public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor(true);
  public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor(false);

  private final boolean horizontal;

  private ToolWindowAnchor(boolean horizontal) {
    this.horizontal = horizontal;
  }

  public boolean isHorizontal() {
    return horizontal;
  }
}
