// Stand-in for the IDE's graph layout service.
package com.intellij.openapi.graph.services;

import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.layout.hierarchic.IncrementalHierarchicLayouter;

public final class GraphLayoutService {
  private static final GraphLayoutService INSTANCE = new GraphLayoutService();

  public static GraphLayoutService getInstance() {
    return INSTANCE;
  }

  public void setEdgeLabeling(Layouter layouter, boolean enabled) {
    if (layouter instanceof IncrementalHierarchicLayouter hierarchic) hierarchic.setEdgeLabeling(enabled);
  }
}
