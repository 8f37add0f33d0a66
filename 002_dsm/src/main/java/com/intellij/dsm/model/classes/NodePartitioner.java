/*
 * Regroups sibling tree nodes by dependency cycles. It builds a node-level graph from the leaf
 * graph and computes strongly connected components on it. Each component with more than one node
 * is wrapped in a CycleTreeNode, and single nodes are kept as they are. Components come out by
 * descending component index, and nodes inside one are ordered by ascending short name. Inside
 * each cycle node the children are reordered so that more edge weight points from earlier to later
 * children.
 */
package com.intellij.dsm.model.classes;

import com.intellij.dsm.model.DsmModelUtil;
import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ArrayUtil;

import icons.DsmIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.gga.graph.Graph;
import org.gga.graph.Morph;
import org.gga.graph.Subgraph;
import org.gga.graph.connection.StrongComponents;
import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.NonNls;

final class NodePartitioner {
  private NodePartitioner() {
  }

  private static <N, TNode extends DsmTreeStructure.TreeNode<N>> DataGraph<TNode, Integer> prepareGraphToPartition(
    TNode[] nodes,
    DataGraph<N, Integer> dataGraph) {
    // vertexMap gives each leaf-graph vertex the index of its node, or stays -1 where fillLeafMap
    // assigns none. The filter below drops those -1 vertices, and the merge function sums the
    // weights of edges that land between the same pair of nodes.
    final int[] vertexMap = new int[dataGraph.V()];
    Arrays.fill(vertexMap, -1);
    for (int i = 0; i < nodes.length; i++) {
      DsmModelUtil.fillLeafMap(nodes[i], i, vertexMap);
    }
    return Morph.morph(dataGraph, v -> nodes[vertexMap[dataGraph.getIndex(v)]],
                       l -> l.stream().mapToInt(Integer::intValue).sum(),
                       v -> vertexMap[dataGraph.getIndex(v)] >= 0, nodes);
  }

  private static <N, TNode extends DsmTreeStructure.TreeNode<N>> SortNode<N, TNode>[] createSortNodes(
    TNode[] nodes,
    DataGraph<TNode, Integer> dGraphToPartition) {
    Graph graphToPartition = dGraphToPartition.getIntGraph();
    int[] componentMap = new int[graphToPartition.V()];
    final int[] invertedIndices = new int[graphToPartition.V()];
    // Vertex i of the partition graph is paired with componentMap[i] below; nodes is read only for
    // its length.
    StrongComponents.strongComponents(graphToPartition, componentMap, invertedIndices);
    //noinspection unchecked
    SortNode<N, TNode>[] sortNodes = new SortNode[nodes.length];
    for (int i = 0; i < nodes.length; i++) {
      TNode node = dGraphToPartition.getNode(i);
      sortNodes[i] = new SortNode<>(node, componentMap[i]);
    }
    Arrays.sort(sortNodes);
    return sortNodes;
  }

  private static <N, TNode extends DsmTreeStructure.TreeNode<N>> DataGraph<TNode, Integer> getPartitionGraph(
    TNode[] nodes,
    DataGraph<N, Integer> dataGraph) {
    // Sorts the caller's array in place, descending by short name, and the partition graph is
    // built on that order.
    Arrays.sort(nodes, (o1, o2) -> -o1.getShortName().compareTo(o2.getShortName()));
    return prepareGraphToPartition(nodes, dataGraph);
  }

  public static <N, TNode extends NodeImpl<N>> TNode[] partition(TNode[] nodes, DataGraph<N, Integer> dataGraph, TNode parent) {
    if (nodes.length == 1) return nodes;
    DataGraph<TNode, Integer> dGraphToPartition = getPartitionGraph(nodes, dataGraph);
    SortNode<N, TNode>[] sortNodes = createSortNodes(nodes, dGraphToPartition);
    final List<NodeImpl<N>> result = new ArrayList<>();
    int sccStart = 0;
    // Walks runs of equal component index. When the index changes, the run just ended becomes a
    // CycleTreeNode if it has more than one node, otherwise its node is added alone. For example,
    // indices [3, 3, 1, 0, 0] give a cycle of the first two, the third node alone, and after the
    // loop a cycle of the last two.
    for (int i = 0; i < sortNodes.length; i++) {
      SortNode<N, TNode> sortNode = sortNodes[i];
      if (i > 0) {
        int prevCycleIndex = sortNodes[i - 1].myScc;
        int cycleIndex = sortNode.myScc;
        if (prevCycleIndex != cycleIndex) {
          int cycleLength = i - sccStart;
          if (cycleLength > 1) {
            result.add(new CycleTreeNode<N, TNode>(sortNodes, sccStart, i - 1, parent, dGraphToPartition));
          }
          else {
            result.add(sortNodes[i - 1].myNode);
          }
          sccStart = i;
        }
      }
    }
    // The last run is never closed inside the loop. sccStart below the final index means it has at
    // least two nodes.
    if (sccStart != sortNodes.length - 1) {
      result.add(new CycleTreeNode<N, TNode>(sortNodes, sccStart, sortNodes.length - 1, parent, dGraphToPartition));
    }
    else {
      result.add(sortNodes[sortNodes.length - 1].myNode);
    }

    //noinspection unchecked
    return (TNode[])result.toArray(new NodeImpl[0]);
  }

  private static final class SortNode<N, TNode extends DsmTreeStructure.TreeNode<N>> implements Comparable<SortNode<N, TNode>> {
    private final TNode myNode;
    private final int myScc;

    SortNode(TNode node, int scc) {
      myNode = node;
      myScc = scc;
    }

    @Override
    public int compareTo(SortNode<N, TNode> o) {
      if (myScc == o.myScc) {
        return myNode.getShortName().compareTo(o.myNode.getShortName());
      }
      else {
        return myScc < o.myScc ? 1 : -1;
      }
    }
  }

  private static final class CycleTreeNode<N, TNode extends NodeImpl<N>> extends NodeImpl<N> {
    private TNode[] myChildren;

    CycleTreeNode(SortNode<N, TNode>[] sortNodes, int startIndex, int endIndex, DsmTreeStructure.TreeNode<N> parent, DataGraph<TNode, Integer> graph) {
      super(parent);
      //noinspection unchecked
      myChildren = (TNode[])new NodeImpl[endIndex - startIndex + 1];
      for (int i = 0; i < myChildren.length; i++) {
        myChildren[i] = sortNodes[i + startIndex].myNode;
        // Children are reparented to the cycle node, which itself hangs under the original parent.
        myChildren[i].setParent(this);
      }
      // Set.of rejects duplicate or null elements, so the children must be distinct and non-null.
      Set<TNode> nodes = Set.of(myChildren);
      Pair<DataGraph<TNode, Integer>, int[]> g = Subgraph.subgraph(graph, tNode -> nodes.contains(tNode),
                                                                   null, DataGraph.Implementation.FULL);
      optimizeChildrenOrder(g.first);
    }

    private void optimizeChildrenOrder(DataGraph<TNode, Integer> graph) {
      int n = myChildren.length;
      int[][] data = new int[n][];
      // filling data matrix
      for (int i=0; i< n;i++) {
        data[i] = new int[n];
      }
      // data[i][j] is the edge weight from child i to child j in the cycle's subgraph, or 0 where
      // there is no edge.
      for (int i=0;i<myChildren.length;i++) {
        TNode c1 = myChildren[i];
        for (int j=0;j<myChildren.length;j++) {
          TNode c2 = myChildren[j];
          Integer integer = graph.edge(c1, c2);
          if (integer != null){
            data[i][j] = (int)integer;
          }
        }
      }
      // Pairwise swapping is used for up to 50 children and a single greedy pass above that.
      if (n > 50) {
        greedOptimize(n, data);
      }
      else {
        swapOptimize(n, data);
      }
    }

    private void swapOptimize(int n, int[][] data) {
      int[] indices = new int[n];
      for (int i = 0; i < indices.length; i++) {
        indices[i] = i;
      }
      // indices[p] is the matrix row of the child now at position p. Each round applies the one
      // swap with the largest positive gain and stops when none is positive. Every swap strictly
      // raises the weight of forward edges, so the loop ends.
      while (true) {
        int gain = 0;
        int r1 = -1;
        int r2 = -1;
        for (int i=0; i< n; i++) {
          for (int j=i+1; j< n; j++) {
            int g = reorderGain(i, j, data, indices);
            if (gain < g) {
              gain = g;
              r1 = i;
              r2 = j;
            }
          }
        }
        if (gain <= 0) break;
        ArrayUtil.swap(myChildren, r1, r2);
        ArrayUtil.swap(indices, r1, r2);
      }
    }

    private void greedOptimize(int n, int[][] data) {
      int[] order = new int[n];
      Arrays.fill(order, -1);
      // Each round gives the next position to the unplaced child with the largest weight to other
      // unplaced children. Ties go to the lowest index because the test is strict, and maxSum
      // starting at -1 lets a child with zero weight be picked.
      for (int count = 0; count< n; count++) {
        int maxSum = -1;
        int next = -1;
        for (int i=0; i<n; i++) {
          if (order[i] < 0) {
            int outboundSum = 0;
            for (int j=0; j<n; j++) {
              if (j != i && order[j] < 0) {
                outboundSum += data[i][j];
              }
            }
            if (outboundSum > maxSum) {
              // node with the most outbound links 
              maxSum = outboundSum;
              next = i;
            }
          }
        }

        assert next >= 0;
        order[next] = count;
      }
      //noinspection unchecked
      TNode[] newChildren = (TNode[])new NodeImpl[n];
      // order[i] is the position chosen for child i, so this scatter builds the new child array.
      for (int i = 0; i < n; i++) {
        newChildren[order[i]] = myChildren[i];
      }

      myChildren = newChildren;
    }

    /**
     * Swapping positions i and j flips the order of i with j, and of each position between them
     * with both i and j, and no other pair. upperSum is those pairs' backward edge weight and
     * lowerSum their forward weight. For example, with data[1][0] = 5 and data[0][1] = 2,
     * reorderGain(0, 1) is 3, and -3 after the swap.
     */
    private static int reorderGain(int i, int j, int[][] data, int[] indices){
      int upperSum = 0;
      int lowerSum = 0;
      for (int v = i + 1; v <= j - 1; v++) {
        upperSum += get(data, v, i, indices);
        upperSum += get(data, j, v, indices);
        lowerSum += get(data, v, j, indices);
        lowerSum += get(data, i, v, indices);
      }
      upperSum += get(data, j, i, indices);
      lowerSum += get(data, i, j, indices);
      return upperSum - lowerSum;
    }

    private static int get(int[][] data, int i, int j, int[] indices){
      return data[indices[i]][indices[j]];
    }

    @Override
    public boolean isLeaf() {
      return false;
    }

    @Override
    public N getLeafData() {
      throw new UnsupportedOperationException("Method getLeafData not implemented in " + getClass());
    }

    @Override
    public int getLeafIndex() {
      throw new UnsupportedOperationException("Method getLeafIndex not implemented in " + getClass());
    }

    @Override
    public DsmTreeStructure.TreeNode<N>[] getChildren() {
      return myChildren;
    }

    @Override
    public DsmTreeStructure.TreeNode<N>[] getRawChildren() {
      return getChildren();
    }

    @Override
    public String getShortName() {
      return "";
    }

    @Override
    public String getFullName() {
      return toString();
    }

    @Override
    public Couple<Integer> getCycle() {
      return Couple.of(0, myChildren.length - 1);
    }

    @Override
    @NonNls
    public String toString() {
      return "Cycle";
    }

    @Override
    public boolean isAutoExpand() {
      return true;
    }

    @Override
    public Icon getIcon() {
      return DsmIcons.ToggleCycles;
    }
  }
}
