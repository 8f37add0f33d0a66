package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.util.Set;

public final class DsmSelection<N> {
  public enum Type { ROW, CELL }

  public final Type type;
  /** The selected rows; for a cell, its row */
  public final Set<DsmTreeStructure.TreeNode<N>> node1;
  /** For a cell, its column; else null */
  public final Set<DsmTreeStructure.TreeNode<N>> node2;

  DsmSelection(Type type, Set<DsmTreeStructure.TreeNode<N>> node1, Set<DsmTreeStructure.TreeNode<N>> node2) {
    this.type = type;
    this.node1 = node1;
    this.node2 = node2;
  }
}
