// Stand-in for the IDE's tool window with its contents.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.ContentManager;

public interface ToolWindowEx extends ToolWindow {
  ContentManager getContentManager();
}
