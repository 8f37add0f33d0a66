// Stand-in for the outside graph library's strongly connected components, found with JGraphT: componentMap[v] numbers
// v's component so that a component comes before (has a lower number than) every component with an edge into it;
// invertedIndices lists the vertices by component. Returns the number of components.
package org.gga.graph.connection;

import org.gga.graph.Graph;
import org.jgrapht.alg.connectivity.KosarajuStrongConnectivityInspector;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.traverse.TopologicalOrderIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StrongComponents {
  private StrongComponents() {
  }

  public static int strongComponents(Graph graph, int[] componentMap, int[] invertedIndices) {
    KosarajuStrongConnectivityInspector<Integer, DefaultEdge> inspector = new KosarajuStrongConnectivityInspector<>(graph.asJGraphT());
    var condensation = inspector.getCondensation();
    List<org.jgrapht.Graph<Integer, DefaultEdge>> order = new ArrayList<>();
    // among components that are free to come next, the one with the highest vertex number first
    new TopologicalOrderIterator<>(condensation, Comparator.comparingInt(
      (org.jgrapht.Graph<Integer, DefaultEdge> c) -> -Collections.max(c.vertexSet()))).forEachRemaining(order::add);
    int count = order.size();
    int k = 0;
    for (int i = count - 1; i >= 0; i--) {
      for (int v : order.get(i).vertexSet()) {
        componentMap[v] = count - 1 - i;
        invertedIndices[k++] = v;
      }
    }
    return count;
  }
}
