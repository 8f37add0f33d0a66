// Stand-in for the IDE's common shortcut sets.
package com.intellij.openapi.actionSystem;

public final class CommonShortcuts {
  public static final ShortcutSet ENTER = new ShortcutSet() { };
}
