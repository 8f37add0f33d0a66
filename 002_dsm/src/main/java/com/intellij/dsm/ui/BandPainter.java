/*
 * A node visitor for painting the matrix: leaves and collapsed nodes draw nothing, and each
 * expanded node gets a band-colored square outline.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.awt.Graphics2D;

/** Outlines the square of each expanded group on the diagonal */
final class BandPainter<N> implements NodeVisitor<N> {
  private final DsmTableImpl<N> myTable;
  private final Graphics2D myGraphics;

  BandPainter(DsmTableImpl<N> table, Graphics2D g) {
    myTable = table;
    myGraphics = g;
  }

  @Override
  public void visitLeaf(DsmTreeStructure.TreeNode<N> node, int x, int y, int size, boolean isFirst, boolean isLast) {
  }

  @Override
  public void visitCollapsed(DsmTreeStructure.TreeNode<N> node, int x, int y, int size, boolean isFirst, boolean isLast) {
  }

  @Override
  public void visitExpanded(DsmTreeStructure.TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean isLast) {
    myGraphics.setPaint(DsmTableConstants.COLOR_BAND);
    // Both corners start at y, so the square lies on the diagonal and spans the node's rows and
    // columns with side height.
    myGraphics.drawRect(y, y, height, height);
  }
}
