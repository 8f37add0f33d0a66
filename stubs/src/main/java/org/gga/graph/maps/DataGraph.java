// Stand-in for the outside graph library's graph whose vertices carry nodes and whose edges carry data.
package org.gga.graph.maps;

import org.gga.graph.Graph;

public interface DataGraph<N, E> {
  enum Implementation { FULL }

  Graph getIntGraph();

  int V();

  N getNode(int index);

  void setNode(int index, N node);

  /** The vertex number of a node, -1 if it is not in the graph. */
  int getIndex(N node);

  void insert(N from, N to, E data);

  /** The data of the edge between two nodes, null if there is none. */
  E edge(N from, N to);
}
