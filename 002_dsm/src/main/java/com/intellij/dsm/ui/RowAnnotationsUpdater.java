/*
 * Recomputes the markers shown beside row names from the row selections. Each selected node that
 * is a shown row is checked against every other row in the table's graph. A linked row is marked
 * as dependency, as usage, or as cycle when edges run both ways. The marks are cleared first, and
 * they stay empty while the graph or the cache is missing. A later selection overwrites an earlier
 * mark for the same row.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

final class RowAnnotationsUpdater<N> {
  private final DsmTableImpl<N> myTable;

  RowAnnotationsUpdater(DsmTableImpl<N> table) {
    myTable = table;
  }

  void updateRowAnnotations() {
    myTable.myRowAnnotations.clear();
    if (myTable.myGraph == null || myTable.myCache == null) return;
    for (DsmSelection<N> selection : myTable.getSelectionModel().getSelection()) {
      if (selection.type != DsmSelection.Type.ROW) continue;
      for (DsmTreeStructure.TreeNode<N> node : selection.node1) {
        if (!myTable.myCache.rowIndices.containsKey(node)) continue;
        for (DsmTreeStructure.TreeNode<N> row : myTable.myCache.myRows) {
          if (row == node) continue;
          boolean dependency = myTable.myGraph.edge(node, row) != null;
          boolean usage = myTable.myGraph.edge(row, node) != null;
          if (dependency || usage) {
            myTable.myRowAnnotations.put(row, dependency && usage ? RowAnnotation.CYCLE : dependency ? RowAnnotation.DEPENDENCY : RowAnnotation.USAGE);
          }
        }
      }
    }
  }
}
