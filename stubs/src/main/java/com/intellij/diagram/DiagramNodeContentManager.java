// Stand-in for the IDE's diagram node-content manager: which content categories a diagram shows.
package com.intellij.diagram;

public interface DiagramNodeContentManager {
  boolean isCategoryEnabled(DiagramCategory category);
}
