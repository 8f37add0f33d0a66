// Stand-in for the performance plug-in's command provider (extension com.jetbrains.performancePlugin.commandProvider).
package com.jetbrains.performancePlugin;

import java.util.Map;

public interface CommandProvider {
  Map<String, CreateCommand> getCommands();
}
