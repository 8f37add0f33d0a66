// Stand-in for the outside graph library's morphing: maps each vertex to a new node (several may map to one)
// and merges the data of the edges that come to join the same two new nodes.
package org.gga.graph;

import org.gga.graph.impl.DataGraphImpl;
import org.gga.graph.maps.DataGraph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class Morph {
  private Morph() {
  }

  public static <N, E, M, F> DataGraph<M, F> morph(DataGraph<N, E> graph, Function<? super N, ? extends M> nodeMap,
                                                   Function<List<E>, F> edgeMerge) {
    return morph(graph, nodeMap, edgeMerge, n -> true, null);
  }

  /** {@code nodes}, when given, are the new graph's first vertices, in their order. */
  public static <N, E, M, F> DataGraph<M, F> morph(DataGraph<N, E> graph, Function<? super N, ? extends M> nodeMap,
                                                   Function<List<E>, F> edgeMerge, Predicate<? super N> filter, M[] nodes) {
    Map<M, Integer> indices = new LinkedHashMap<>();
    if (nodes != null) {
      for (M node : nodes) indices.putIfAbsent(node, indices.size());
    }
    int[] map = new int[graph.V()];
    for (int v = 0; v < graph.V(); v++) {
      N node = graph.getNode(v);
      map[v] = filter.test(node) ? indices.computeIfAbsent(nodeMap.apply(node), m -> indices.size()) : -1;
    }
    Map<Long, List<E>> edges = new LinkedHashMap<>();
    Graph g = graph.getIntGraph();
    for (int v = 0; v < graph.V(); v++) {
      if (map[v] < 0) continue;
      for (int w : g.getAdjacent(v)) {
        if (map[w] < 0) continue;
        edges.computeIfAbsent((long)map[v] << 32 | map[w], k -> new ArrayList<>()).add(graph.edge(graph.getNode(v), graph.getNode(w)));
      }
    }
    DataGraph<M, F> result = new DataGraphImpl<>(indices.size(), g.isDirected());
    indices.forEach((node, index) -> result.setNode(index, node));
    edges.forEach((key, data) -> result.insert(result.getNode((int)(key >> 32)), result.getNode((int)(long)key), edgeMerge.apply(data)));
    return result;
  }
}
