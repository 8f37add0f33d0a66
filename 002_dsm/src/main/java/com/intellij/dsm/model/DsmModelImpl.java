/*
 * Bundles a dependency graph whose edges carry integer data with a tree structure over its nodes
 * and the node class, and serves them through DsmModel. Size and node lookup go straight to the
 * graph, so tree leaves and matrix rows share graph indices.
 */
package com.intellij.dsm.model;

import com.intellij.openapi.util.UserDataHolderBase;

import org.gga.graph.maps.DataGraph;

public final class DsmModelImpl<N> extends UserDataHolderBase implements DsmModel<N> {

  private final DataGraph<N, Integer> myGraph;
  private final DsmTreeStructure<N> myTreeStructure;
  private final Class<N> myNodeClass;

  public DsmModelImpl(DataGraph<N, Integer> graph, DsmTreeStructure<N> treeStructure, Class<N> nodeClass) {
    myGraph = graph;
    myTreeStructure = treeStructure;
    myNodeClass = nodeClass;
  }

  @Override
  public int getSize() {
    // The vertex count of the underlying int graph, so valid indices for getNode run from 0 to
    // size minus one.
    return myGraph.getIntGraph().V();
  }

  @Override
  public N getNode(int index) {
    return myGraph.getNode(index);
  }

  @Override
  public DsmTreeStructure<N> getTreeStructure() {
    return myTreeStructure;
  }

  @Override
  public Class<N> getNodeClass() {
    return myNodeClass;
  }

  @Override
  public DataGraph<N, Integer> getGraph() {
   return myGraph;
  }
}
