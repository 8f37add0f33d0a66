// Stand-in for the IDE's mouse shortcut: a button, modifiers and a click count.
package com.intellij.openapi.actionSystem;

public final class MouseShortcut {
  private final int myButton;
  private final int myModifiers;
  private final int myClickCount;

  public MouseShortcut(int button, int modifiers, int clickCount) {
    myButton = button;
    myModifiers = modifiers;
    myClickCount = clickCount;
  }

  public int getButton() {
    return myButton;
  }

  public int getModifiers() {
    return myModifiers;
  }

  public int getClickCount() {
    return myClickCount;
  }
}
