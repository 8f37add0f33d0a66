// Stand-in for the IDE's diagram node-content category (a kind of content a node may show).
package com.intellij.diagram;

public class DiagramCategory {
  private final String name;

  public DiagramCategory(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
