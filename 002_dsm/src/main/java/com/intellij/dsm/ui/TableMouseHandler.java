/*
 * Turns a mouse press inside the matrix into a single-cell selection of the row and column under
 * the pointer. Presses outside any row or column are ignored, as are other mouse events and all
 * motion.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.awt.event.MouseEvent;
import java.util.Set;

final class TableMouseHandler<N> {
  private final DsmTableImpl<N> myTable;

  TableMouseHandler(DsmTableImpl<N> table) {
    myTable = table;
  }

  void processMouseEvent(MouseEvent e) {
    if (e.getID() != MouseEvent.MOUSE_PRESSED) return;
    DsmTreeStructure.TreeNode<N> row = myTable.row(e.getY());
    DsmTreeStructure.TreeNode<N> col = myTable.col(e.getX());
    if (row == null || col == null) return;
    myTable.getSelectionModel().setSelection(new DsmSelection<>(DsmSelection.Type.CELL, Set.of(row), Set.of(col)));
  }

  void processMouseMotionEvent(MouseEvent e) {
  }
}
