/*
 * Builds, in one pass over the table's visible nodes, the ordered list of rows, each row's index,
 * and a header rectangle for every visited node. Leaves and collapsed nodes become rows through
 * addRow, in visiting order. Expanded nodes get only a band rectangle that is one box wide. The
 * table size is the row count times the box size. The root gets a zero-width rectangle that spans
 * the whole table.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows shown (leaves and collapsed nodes, top to bottom) and where each node's header lies.
 */
final class Cache<N> {
  final List<DsmTreeStructure.TreeNode<N>> myRows = new ArrayList<>();
  final Map<DsmTreeStructure.TreeNode<N>, Rectangle> rowHeaderBounds = new HashMap<>();
  final Object2IntMap<DsmTreeStructure.TreeNode<N>> rowIndices = new Object2IntOpenHashMap<>();
  final int myTableSize;

  Cache(DsmTableImpl<N> table) {
    // Nodes that are not rows look up as -1, not 0, because 0 is a valid row index.
    rowIndices.defaultReturnValue(-1);
    table.acceptNodes(new NodeVisitor<>() {
      @Override
      public void visitLeaf(DsmTreeStructure.TreeNode<N> node, int x, int y, int size, boolean isFirst, boolean isLast) {
        addRow(node, x, y, size);
      }

      @Override
      public void visitCollapsed(DsmTreeStructure.TreeNode<N> node, int x, int y, int size, boolean isFirst, boolean isLast) {
        addRow(node, x, y, size);
      }

      @Override
      public void visitExpanded(DsmTreeStructure.TreeNode<N> node, int x, int y, int height, boolean isFirst, boolean isLast) {
        rowHeaderBounds.put(node, new Rectangle(x, y, table.myBoxSize, height));
      }
    });
    myTableSize = myRows.size() * table.myBoxSize;
    rowHeaderBounds.put(table.getModel().getTreeStructure().getRootNode(), new Rectangle(0, 0, 0, myTableSize));
  }

  private void addRow(DsmTreeStructure.TreeNode<N> node, int x, int y, int size) {
    rowIndices.put(node, myRows.size());
    myRows.add(node);
    rowHeaderBounds.put(node, new Rectangle(x, y, size, size));
  }
}
