// Stand-in for the IDE's plug-in manager core: the stand-in host never runs from IDE sources.
package com.intellij.ide.plugins;

public final class PluginManagerCore {
  public static boolean isRunningFromSources() {
    return false;
  }
}
