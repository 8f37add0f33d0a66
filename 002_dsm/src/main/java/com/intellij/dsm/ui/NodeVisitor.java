/*
 * Callback for a walk over the table's visible nodes that passes each node's position and size.
 * Leaves and collapsed nodes each occupy one square row.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

interface NodeVisitor<N> {
  void visitLeaf(DsmTreeStructure.TreeNode<N> node, int x, int y, int size, boolean isFirst, boolean isLast);

  void visitCollapsed(DsmTreeStructure.TreeNode<N> node, int x, int y, int size, boolean isFirst, boolean isLast);

  /** Called after the children; {@code height} spans them all */
  void visitExpanded(DsmTreeStructure.TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean isLast);
}
