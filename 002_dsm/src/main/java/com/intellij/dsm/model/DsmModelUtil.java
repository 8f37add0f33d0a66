/*
 * Static recursive walks over a TreeNode hierarchy: map leaves to a group index, count leaves or
 * cycles, gather leaf data, and join short names for display.
 */
package com.intellij.dsm.model;

import com.intellij.dsm.model.DsmTreeStructure.TreeNode;
import com.intellij.openapi.util.NlsSafe;

import java.util.Set;

public final class DsmModelUtil {
  
  private DsmModelUtil() {}
  
  /**
   * Writes the same leafIndex for every leaf under node, using each leaf's own getLeafIndex as the
   * array slot, so the array must be sized to cover all leaf indices.
   */
  public static <N> void fillLeafMap(final TreeNode<N> node, int leafIndex, final int[] leafToPackageMap) {
    if (node.isLeaf()) {
      leafToPackageMap[node.getLeafIndex()] = leafIndex;
    } else {
      for (TreeNode<N> child : node.getRawChildren()) {
        fillLeafMap(child, leafIndex, leafToPackageMap);
      }
    }
  }

  public static <N> int countLeaves(final TreeNode<N> node) {
    if (node.isLeaf()) {
      return 1;
    } else {
      int result = 0;
      for (TreeNode<N> child : node.getRawChildren()) {
        result += countLeaves(child);
      }
      return result;
    }
  }

  /**
   * Walks getChildren rather than getRawChildren, adding one for each inner node whose getCycle is
   * non-null; leaves always count zero.
   */
  public static <N> int countCycles(final TreeNode<N> node) {
    if (node.isLeaf()) {
      return 0;
    } else {
      int result = 0;
      if (node.getCycle() != null) {
        result += 1;
      }
      for (TreeNode<N> child : node.getChildren()) {
        result += countCycles(child);
      }
      return result;
    }
  }

  public static <N> void collectLeafData(final TreeNode<N> node, Set<? super N> leaves) {
    if (node.isLeaf()) {
      leaves.add(node.getLeafData());
    } else {
      for (TreeNode<N> child : node.getRawChildren()) {
        collectLeafData(child, leaves);
      }
    }
  }

  public static <N> void collectLeafData(Set<? extends TreeNode<N>> nodes, Set<? super N> leaves) {
    for (TreeNode<N> treeNode : nodes) {
      collectLeafData(treeNode, leaves);
    }
  }

  /**
   * Joins short names with ", " in the set's iteration order, so {a, b} gives "a, b" and an empty
   * set gives an empty string.
   */
  @NlsSafe
  public static <N> String getShortName(final Set<? extends TreeNode<N>> nodes) {
    final StringBuilder result = new StringBuilder();
    for (TreeNode<N> node : nodes) {
      if (!result.isEmpty()) {
        result.append(", ");
      }
      result.append(node.getShortName());
    }
    return result.toString();
  }


}
