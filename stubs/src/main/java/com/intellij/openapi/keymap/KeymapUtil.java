// Stand-in for the IDE's keymap texts: a mouse shortcut as its modifiers and click, e.g. "Alt+Click".
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.MouseShortcut;

import java.awt.event.InputEvent;

public final class KeymapUtil {
  public static String getMouseShortcutText(MouseShortcut shortcut) {
    String modifiers = InputEvent.getModifiersExText(shortcut.getModifiers());
    String click = (shortcut.getClickCount() == 2 ? "Double Click" : "Click") + (shortcut.getButton() == 1 ? "" : " Button" + shortcut.getButton());
    return modifiers.isEmpty() ? click : modifiers + "+" + click;
  }
}
