// Stand-in for the graph library's node realizer: how a node is drawn, with its labels.
package com.intellij.openapi.graph.view;

import java.util.ArrayList;
import java.util.List;

public class NodeRealizer {
  private final List<NodeLabel> labels = new ArrayList<>();

  public void setLabel(NodeLabel label) {
    labels.clear();
    labels.add(label);
  }

  public int labelCount() {
    return labels.size();
  }

  public NodeLabel getLabel() {
    return labels.isEmpty() ? null : labels.get(0);
  }

  public void removeLabel(int index) {
    labels.remove(index);
  }
}
