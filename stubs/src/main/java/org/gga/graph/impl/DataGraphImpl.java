// Stand-in for the outside graph library's data graph: nodes in an array, edges in a map per vertex.
package org.gga.graph.impl;

import org.gga.graph.Graph;
import org.gga.graph.maps.DataGraph;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataGraphImpl<N, E> implements DataGraph<N, E> {
  private final Object[] myNodes;
  private final Map<N, Integer> myIndices = new HashMap<>();
  private final Map<Integer, E>[] myEdges;
  private final boolean myDirected;

  @SuppressWarnings("unchecked")
  public DataGraphImpl(int size, boolean directed) {
    myNodes = new Object[size];
    myEdges = new Map[size];
    for (int i = 0; i < size; i++) myEdges[i] = new LinkedHashMap<>();
    myDirected = directed;
  }

  @Override
  public Graph getIntGraph() {
    return new Graph() {
      @Override
      public int V() {
        return myNodes.length;
      }

      @Override
      public boolean isDirected() {
        return myDirected;
      }

      @Override
      public int[] getAdjacent(int v) {
        return myEdges[v].keySet().stream().mapToInt(Integer::intValue).toArray();
      }
    };
  }

  @Override
  public int V() {
    return myNodes.length;
  }

  @SuppressWarnings("unchecked")
  @Override
  public N getNode(int index) {
    return (N)myNodes[index];
  }

  @Override
  public void setNode(int index, N node) {
    myIndices.remove(getNode(index));
    myNodes[index] = node;
    myIndices.put(node, index);
  }

  @Override
  public int getIndex(N node) {
    Integer index = myIndices.get(node);
    return index == null ? -1 : index;
  }

  @Override
  public void insert(N from, N to, E data) {
    int v = index(from);
    int w = index(to);
    myEdges[v].put(w, data);
    if (!myDirected) myEdges[w].put(v, data);
  }

  @Override
  public E edge(N from, N to) {
    int v = getIndex(from);
    int w = getIndex(to);
    return v < 0 || w < 0 ? null : myEdges[v].get(w);
  }

  private int index(N node) {
    int index = getIndex(node);
    if (index < 0) throw new IllegalArgumentException("not in the graph: " + node);
    return index;
  }
}
