// Stand-in for the IDE's graph library factory.
package com.intellij.openapi.graph;

import com.intellij.openapi.graph.layout.hierarchic.IncrementalHierarchicLayouter;
import com.intellij.openapi.graph.view.NodeLabel;
import com.intellij.openapi.graph.view.SmartNodeLabelModel;

public final class GraphManager {
  private static final GraphManager INSTANCE = new GraphManager();

  public static GraphManager getGraphManager() {
    return INSTANCE;
  }

  public IncrementalHierarchicLayouter createIncrementalHierarchicLayouter() {
    return new IncrementalHierarchicLayouter();
  }

  public NodeLabel createNodeLabel() {
    return new NodeLabel();
  }

  public SmartNodeLabelModel createSmartNodeLabelModel() {
    return new SmartNodeLabelModel();
  }
}
