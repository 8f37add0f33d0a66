// Stand-in for the outside graph library's integer graph: vertices 0..V()-1 and the edges leaving each.
package org.gga.graph;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public interface Graph {
  int V();

  boolean isDirected();

  /** The vertices that edges from {@code v} lead to. */
  int[] getAdjacent(int v);

  /** This graph as a JGraphT graph over the vertex numbers, for the algorithms JGraphT carries out. */
  default org.jgrapht.Graph<Integer, DefaultEdge> asJGraphT() {
    org.jgrapht.Graph<Integer, DefaultEdge> result = new DefaultDirectedGraph<>(DefaultEdge.class);
    for (int v = 0; v < V(); v++) result.addVertex(v);
    for (int v = 0; v < V(); v++) {
      for (int w : getAdjacent(v)) result.addEdge(v, w);
    }
    return result;
  }
}
