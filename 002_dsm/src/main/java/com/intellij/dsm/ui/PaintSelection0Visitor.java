/*
 * Looks up each selected node's rectangle in the table's cache and fills it with the selection
 * colour. Nodes that have no rectangle are skipped.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Paints the selection under the cells */
final class PaintSelection0Visitor<N> implements DsmSelectionModel.SelectionVisitor<N> {
  private final DsmTableImpl<N> myTable;
  private final Graphics2D myGraphics;

  PaintSelection0Visitor(DsmTableImpl<N> table, Graphics2D g) {
    myTable = table;
    myGraphics = g;
  }

  @Override
  public void visit(DsmSelection<N> selection) {
    myGraphics.setPaint(DsmTableConstants.COLOR_SELECTION);
    for (DsmTreeStructure.TreeNode<N> row : selection.node1) {
      Rectangle r = myTable.myCache.rowHeaderBounds.get(row);
      if (r == null) continue;
      if (selection.type == DsmSelection.Type.ROW) {
        // A row selection spans the full table width over the row's height.
        myGraphics.fillRect(0, r.y, myTable.myCache.myTableSize, r.height);
      }
      else {
        for (DsmTreeStructure.TreeNode<N> col : selection.node2) {
          Rectangle c = myTable.myCache.rowHeaderBounds.get(col);
          // A column's x range comes from that node's row rectangle because the matrix is square.
          // For example, a column node whose row lies at y=20 with height 10 fills x from 20 to
          // 30.
          if (c != null) myGraphics.fillRect(c.y, r.y, c.height, r.height);
        }
      }
    }
  }
}
