// Stand-in for the IDE's listener of added, renamed and removed modules.
package com.intellij.openapi.project;

import com.intellij.openapi.module.Module;
import com.intellij.util.Function;
import com.intellij.util.messages.Topic;

import java.util.List;

public interface ModuleListener {
  Topic<ModuleListener> TOPIC = new Topic<>("modules added or removed from project", ModuleListener.class);

  default void modulesAdded(Project project, List<? extends Module> modules) {
  }

  default void moduleRemoved(Project project, Module module) {
  }

  default void modulesRenamed(Project project, List<? extends Module> modules, Function<? super Module, String> oldNameProvider) {
  }
}
