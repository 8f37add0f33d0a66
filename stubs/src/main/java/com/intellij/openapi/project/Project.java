// Stand-in for the IDE's project.
package com.intellij.openapi.project;

import com.intellij.openapi.util.Condition;

import com.intellij.util.messages.MessageBus;

import com.intellij.openapi.components.ComponentManager;

public interface Project extends ComponentManager {
  String getName();

  String getBasePath();

  default void save() {
  }

  default MessageBus getMessageBus() {
    return getService(MessageBus.class);
  }

  default Condition<?> getDisposed() {
    return o -> false;
  }

  /**
   * Always false here, even after closing, unlike IntelliJ.
   */
  default boolean isDisposed() {
    return false;
  }

  default boolean isDefault() {
    return false;
  }
}
