// Stand-in for the IDE's listener of changed module roots.
package com.intellij.openapi.roots;

import com.intellij.util.messages.Topic;

public interface ModuleRootListener {
  Topic<ModuleRootListener> TOPIC = new Topic<>("project root changes", ModuleRootListener.class);

  default void rootsChanged(ModuleRootEvent event) {
  }
}
