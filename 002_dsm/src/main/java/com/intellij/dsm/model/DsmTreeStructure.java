package com.intellij.dsm.model;

import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.NlsSafe;

import javax.swing.Icon;

public interface DsmTreeStructure<N> {
  TreeNode<N> getRootNode();

  void addTreeStructureListener(TreeStructureListener listener);

  interface TreeStructureListener {
    void beforeTreeStructureChanged();

    void afterTreeStructureChanged();
  }

  interface TreeNode<N> {
    boolean isLeaf();

    N getLeafData();

    /** Index of this leaf in the model's graph */
    int getLeafIndex();

    /** Children after partitioning: mutually dependent ones are grouped in cycle nodes */
    TreeNode<N>[] getChildren();

    /** All leaves under this node, as long as the children are not computed */
    TreeNode<N>[] getRawChildren();

    @NlsSafe
    String getShortName();

    @NlsSafe
    String getFullName();

    /** For a cycle node, the first and last index of the children in the cycle; else null */
    Couple<Integer> getCycle();

    TreeNode<N> getParent();

    boolean isAutoExpand();

    Icon getIcon();
  }
}
