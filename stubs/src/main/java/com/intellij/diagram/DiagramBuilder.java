// Stand-in for the IDE's diagram builder: the graph shown and its data model.
package com.intellij.diagram;

import com.intellij.openapi.graph.base.Node;
import com.intellij.openapi.graph.view.Graph2D;

public interface DiagramBuilder {
  Graph2D getGraph();

  Node getNode(DiagramNode<?> node);

  DiagramDataModel<?> getDataModel();
}
