// Stand-in for the graph library's node label.
package com.intellij.openapi.graph.view;

import java.awt.Color;

public class NodeLabel {
  private String text;
  private Color textColor;
  private SmartNodeLabelModel model;
  private Object modelParameter;

  public void setLabelModel(SmartNodeLabelModel model, Object parameter) {
    this.model = model;
    this.modelParameter = parameter;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setTextColor(Color color) {
    textColor = color;
  }
}
