// Stand-in for the graph library's label placement model.
package com.intellij.openapi.graph.view;

public class SmartNodeLabelModel {
  public static final int POSITION_SOUTH = 7;

  public Object createDiscreteModelParameter(int position) {
    return position;
  }
}
