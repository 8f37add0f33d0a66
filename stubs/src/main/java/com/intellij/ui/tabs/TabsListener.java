// Stand-in for the IDE's listener of tab selection.
package com.intellij.ui.tabs;

public interface TabsListener {
  default void selectionChanged(TabInfo oldSelection, TabInfo newSelection) {
  }
}
