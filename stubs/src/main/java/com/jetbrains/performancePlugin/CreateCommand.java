// Stand-in for the performance plug-in's factory of a command from its text and line.
package com.jetbrains.performancePlugin;

import com.intellij.openapi.ui.playback.commands.AbstractCommand;

@FunctionalInterface
public interface CreateCommand {
  AbstractCommand create(String text, int line);
}
