/*
 * Builds a lazily expanded tree over the nodes of a graph by applying an ordered list of splitters
 * from the top level down. The root accepts every graph node. When a group node is first asked for
 * its children, it asks a splitter to divide its members into predicate-defined groups, or makes
 * one leaf per matching vertex once the splitters run out. Leaves keep only a vertex index and ask
 * the structure's abstract name and icon methods for their labels.
 */
package com.intellij.dsm.model.classes;

import com.intellij.dsm.model.DsmModelUtil;
import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.gga.graph.maps.DataGraph;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;

public abstract class TopToBottomTreeStructure<N> extends AbstractDsmTreeStructure<N> {
  /**
   * One splitter per level; with the empty default, the root's children are the leaves themselves.
   */
  TreeSplitter<N>[] myTreeSplitters = new TreeSplitter[0];
  protected TopToBottomTreeStructure(final DataGraph<N, Integer> dataGraph) {
    super(dataGraph);
  }

  /**
   * Splitters are swapped and the structure reset between the before and after notifications, so
   * listeners see the change as one step.
   */
  public void setTreeSplitters(final TreeSplitter<N>[] treeSplitters) {
    fireBeforeTreeStructureChange();
    myTreeSplitters = treeSplitters;
    resetTreeStructure();
    fireAfterTreeStructureChange();
  }

  @Override
  protected DsmTreeStructure.TreeNode<N> createRoot() {
    // The root starts at splitter 0, admits every graph node and carries no node data.
    return new TreeNodeImpl<>(null, 0, this, (n) -> true, null);
  }

  protected abstract String getLeafShortName(N leafData);

  @NotNull
  protected abstract String getLeafFullName(N leafData);

  protected Icon getLeafIcon(N leafData) {
    return null;
  }

  /**
   * Leaf for one graph vertex: names, icon and data are read back through the owning structure on
   * each call. It has no children, so callers must check isLeaf first.
   */
  private static final class LeafNodeImpl<N> extends NodeImpl<N> {
    private final TopToBottomTreeStructure<N> myTreeStructure;
    private final int myLeafIndex;

    /**
     * @param leafIndex     Index of this leaf in {@code treeStructure.graph}
     */
    LeafNodeImpl(TreeNode<N> parent, TopToBottomTreeStructure<N> treeStructure, int leafIndex) {
      super(parent);
      myTreeStructure = treeStructure;
      myLeafIndex = leafIndex;
    }

    @Override
    public boolean isLeaf() {
      return true;
    }

    @Override
    public N getLeafData() {
      return myTreeStructure.getGraph().getNode(getLeafIndex());
    }

    @Override
    public int getLeafIndex() {
      return myLeafIndex;
    }

    @Override
    public TreeNode<N>[] getChildren() {
      throw new UnsupportedOperationException("Method getChildren not implemented in " + getClass());
    }

    @Override
    public TreeNode<N>[] getRawChildren() {
      throw new UnsupportedOperationException("Method getRawChildren not implemented in " + getClass());
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getShortName() {
      return myTreeStructure.getLeafShortName(getLeafData());
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getFullName() {
      return myTreeStructure.getLeafFullName(getLeafData());
    }

    @Override
    public Couple<Integer> getCycle() {
      return null;
    }

    @Override
    public Icon getIcon() {
      return myTreeStructure.getLeafIcon(getLeafData());
    }
  }

  /**
   * Group node whose members are the graph nodes its predicate accepts; its children are built on
   * first request and then cached.
   */
  private static final class TreeNodeImpl<N> extends NodeImpl<N> {

    /**
     * Null means that children are not yet computed
     */
    private NodeImpl<N>[] myChildren;
    private TreeNode<N>[] myRawChildren;
    private final TopToBottomTreeStructure<N> myTreeStructure;
    /**
     * Is member of this node
     */
    private final Predicate<N> myMemberFunction;
    /**
     * Which splitter this node uses to split
     */
    private final int mySplitterIndex;
    private final NodeData myNodeData;

    TreeNodeImpl(TreeNode<N> parent, final int splitterIndex, final TopToBottomTreeStructure<N> treeStructure,
                 final Predicate<N> memberFunction, final NodeData nodeData) {
      super(parent);
      mySplitterIndex = splitterIndex;
      myNodeData = nodeData;
      myTreeStructure = treeStructure;
      myMemberFunction = memberFunction;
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
    public TreeNode<N>[] getChildren() {
      if (myChildren != null) return myChildren;

      // Children come from this node's own splitter index and predicate and pass through
      // NodePartitioner before being cached.
      myChildren = NodePartitioner.partition(computeChildren(mySplitterIndex, myMemberFunction), myTreeStructure.getGraph(), this);
      return myChildren;
    }

    /**
     * Compares the subtree's leaf count with the number of graph nodes this node's predicate
     * accepts.
     */
    private boolean areNoChildrenLost() {
      final DataGraph<N, Integer> graph = myTreeStructure.getGraph();
      int rawCount = 0;
      for (int i = 0; i < graph.V(); i++) {
        final N n = graph.getNode(i);
        if (myMemberFunction.test(n)) {
          rawCount++;
        }
      }
      return DsmModelUtil.countLeaves(this) == rawCount;
    }

    private NodeImpl<N>[] computeChildren(final int splitterIndex, final Predicate<N> memberFunction) {
      final List<NodeImpl<N>> result = new ArrayList<>();
      // Past the last splitter, each accepted vertex becomes a leaf in vertex index order; with no
      // splitters set, this happens right at the root.
      if (splitterIndex >= myTreeStructure.myTreeSplitters.length) {
        // all leaves
        final DataGraph<N, Integer> graph = myTreeStructure.getGraph();
        for (int i = 0; i < graph.V(); i++) {
          final N n = graph.getNode(i);
          if (memberFunction.test(n)) {
            result.add(new LeafNodeImpl<>(this, myTreeStructure, i));
          }
        }
      }
      else {
        // This node's data is passed as the parent data, so the same splitter can tell which group
        // it is splitting further.
        final List<Pair<Predicate<N>, NodeData>> split = myTreeStructure.myTreeSplitters[splitterIndex].split(myTreeStructure.getGraph(), memberFunction, myNodeData);
        for (Pair<Predicate<N>, NodeData> pair : split) {
          final Predicate<N> children = pair.first;
          final NodeData nodeData = pair.second;
          // A group with data becomes a child node that keeps the same splitter index, so its own
          // children come from splitting it again with that splitter.
          if (nodeData != null) {
            result.add(new TreeNodeImpl<>(this, splitterIndex, myTreeStructure, children, nodeData));
          }
          else {
            // A group without data gets no node of its own: its members are expanded with the
            // splitter after this node's index and spliced in as direct children. With two
            // splitters, a data-less group under the root is split by splitter 1, and the
            // resulting groups sit at root level.
            final NodeImpl<N>[] nodes = computeChildren(mySplitterIndex + 1, children);
            ContainerUtil.addAll(result, nodes);
          }
        }
      }

      return result.toArray(new NodeImpl[0]);
    }

    @Override
    public TreeNode<N>[] getRawChildren() {
      // See getChildren(), keep 'em in sync
      if (myChildren != null) return myChildren;
      // Before getChildren runs, a flat list of leaves for every accepted vertex is built once and
      // cached; afterwards the grouped children take precedence.
      if (myRawChildren != null) return myRawChildren;

      final List<TreeNode<N>> result = new ArrayList<>();
      final DataGraph<N, Integer> graph = myTreeStructure.getGraph();
      for (int i = 0; i < graph.V(); i++) {
        final N n = graph.getNode(i);
        if (myMemberFunction.test(n)) {
          result.add(new LeafNodeImpl<>(this, myTreeStructure, i));
        }
      }
      myRawChildren = result.toArray(new TreeNode[0]);
      return myRawChildren;
    }

    @Override
    public String getShortName() {
      return myNodeData.getShortName();
    }

    @Override
    public String getFullName() {
      return myNodeData == null ? null : myNodeData.getFullName();
    }

    @Override
    public Couple<Integer> getCycle() {
      return null;
    }

    @Override
    public Icon getIcon() {
      return myNodeData.getIcon();
    }
  }

  /**
   * Divides a node's members into groups, each a predicate plus display data; null data marks a
   * group to be flattened into its parent.
   */
  public interface TreeSplitter<N> {
    @Unmodifiable
    List<Pair<Predicate<N>, NodeData>> split(DataGraph<N, Integer> graph, Predicate<N> memberFunction, NodeData parentNodeData);
  }

  /**
   * Names and icon of a group node, made by a splitter and handed back to it when that group is
   * split further.
   */
  public static class NodeData {
    private final String myShortName;
    private final String myFullName;
    private final Icon myIcon;

    public NodeData(final String shortName, final String fullName, final Icon icon) {
      myShortName = shortName;
      myFullName = fullName;
      myIcon = icon;
    }

    @NlsSafe
    public String getShortName() {
      return myShortName;
    }

    @NlsSafe
    public String getFullName() {
      return myFullName;
    }

    public Icon getIcon() {
      return myIcon;
    }
  }
}
