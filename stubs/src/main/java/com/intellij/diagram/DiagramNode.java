// Stand-in for the IDE's diagram node: the element it stands for.
package com.intellij.diagram;

public interface DiagramNode<T> {
  T getIdentifyingElement();
}
