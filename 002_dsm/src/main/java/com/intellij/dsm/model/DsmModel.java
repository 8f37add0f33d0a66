/*
 * Exposes indexed nodes, their tree grouping and the integer-weighted dependency graph.
 */
package com.intellij.dsm.model;

import org.gga.graph.maps.DataGraph;

public interface DsmModel<N> {
  int getSize();

  N getNode(int index);

  DsmTreeStructure<N> getTreeStructure();

  Class<N> getNodeClass();

  DataGraph<N, Integer> getGraph();
}
