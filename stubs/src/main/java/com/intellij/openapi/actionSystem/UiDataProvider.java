// Stand-in for the IDE's provider of a component's UI context data.
package com.intellij.openapi.actionSystem;

public interface UiDataProvider {
  void uiDataSnapshot(DataSink sink);
}
