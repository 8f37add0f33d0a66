// Stand-in for the IDE's tool window manager.
package com.intellij.openapi.wm;

public abstract class ToolWindowManager {
}
