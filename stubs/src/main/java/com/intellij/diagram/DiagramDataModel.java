// Stand-in for the IDE's diagram data model.
package com.intellij.diagram;

public interface DiagramDataModel<T> {
  DiagramNodeContentManager getNodeContentManager();
}
