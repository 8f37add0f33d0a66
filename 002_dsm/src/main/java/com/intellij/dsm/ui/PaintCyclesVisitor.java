/*
 * Draws an outline in the cycle colour for each expanded node that has a cycle. Leaves and
 * collapsed nodes are skipped. The stroke is 1 pixel wide in a small table and 2 pixels otherwise.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/** Outlines the square of each group of mutually dependent rows */
final class PaintCyclesVisitor<N> implements NodeVisitor<N> {
  private final DsmTableImpl<N> myTable;
  private final Graphics2D myGraphics;

  PaintCyclesVisitor(DsmTableImpl<N> table, Graphics2D g) {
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
    if (node.getCycle() == null) return;
    myGraphics.setPaint(DsmTableConstants.COLOR_CYCLE);
    myGraphics.setStroke(new BasicStroke(myTable.isSmall() ? 1 : 2));
    // Using y for both corners puts the square on the diagonal. For example, a group whose rows
    // start at y=40 with height 60 outlines cells 40 to 100 both across and down.
    myGraphics.drawRect(y, y, height, height);
  }
}
