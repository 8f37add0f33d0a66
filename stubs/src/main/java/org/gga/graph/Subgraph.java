// Stand-in for the outside graph library's sub-graphs: the nodes that pass a filter and the edges between them,
// taken with JGraphT's AsSubgraph; the int[] gives each new vertex's number in the old graph.
package org.gga.graph;

import com.intellij.openapi.util.Pair;
import org.gga.graph.impl.DataGraphImpl;
import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.Nullable;
import org.jgrapht.graph.AsSubgraph;
import org.jgrapht.graph.DefaultEdge;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

public final class Subgraph {
  private Subgraph() {
  }

  public static <N, E> Pair<DataGraph<N, E>, int[]> subgraph(DataGraph<N, E> graph, Predicate<? super N> nodeFilter,
                                                             @Nullable Predicate<? super E> edgeFilter,
                                                             DataGraph.Implementation implementation) {
    Set<Integer> kept = new HashSet<>();
    for (int v = 0; v < graph.V(); v++) {
      if (nodeFilter.test(graph.getNode(v))) kept.add(v);
    }
    AsSubgraph<Integer, DefaultEdge> sub = new AsSubgraph<>(graph.getIntGraph().asJGraphT(), kept);
    int[] oldIndices = sub.vertexSet().stream().mapToInt(Integer::intValue).sorted().toArray();
    DataGraph<N, E> result = new DataGraphImpl<>(oldIndices.length, graph.getIntGraph().isDirected());
    for (int i = 0; i < oldIndices.length; i++) result.setNode(i, graph.getNode(oldIndices[i]));
    for (DefaultEdge e : sub.edgeSet()) {
      N from = graph.getNode(sub.getEdgeSource(e));
      N to = graph.getNode(sub.getEdgeTarget(e));
      E data = graph.edge(from, to);
      if (edgeFilter == null || edgeFilter.test(data)) result.insert(from, to, data);
    }
    return new Pair<>(result, oldIndices);
  }
}
