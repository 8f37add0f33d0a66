// Stand-in for the graph library's drawn graph: the realizer of each node.
package com.intellij.openapi.graph.view;

import com.intellij.openapi.graph.base.Node;

import java.util.HashMap;
import java.util.Map;

public class Graph2D {
  private final Map<Node, NodeRealizer> realizers = new HashMap<>();

  public NodeRealizer getRealizer(Node node) {
    return realizers.computeIfAbsent(node, n -> new NodeRealizer());
  }
}
