// Stand-in for the IDE's component container interface (application or project).
package com.intellij.openapi.components;

public interface ComponentManager {
  <T> T getService(Class<T> serviceClass);
}
