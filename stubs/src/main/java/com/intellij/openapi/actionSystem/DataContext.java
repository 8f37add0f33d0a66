// Stand-in for the IDE's UI context data.
package com.intellij.openapi.actionSystem;

@FunctionalInterface
public interface DataContext {
  Object getData(String dataId);
}
