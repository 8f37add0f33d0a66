/*
 * Holds the table's current selections and answers whether a node belongs to any of them.
 * Listeners are told when the selections change, and acceptSelection lets painters walk each
 * selection in turn.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.util.Collection;

public interface DsmSelectionModel<N> {
  Collection<DsmSelection<N>> getSelection();

  void setSelection(DsmSelection<N> selection);

  boolean isSelected(DsmTreeStructure.TreeNode<N> node);

  void clear();

  void acceptSelection(SelectionVisitor<N> visitor);

  void addSelectionModelListener(DsmSelectionModelListener listener);

  interface DsmSelectionModelListener {
    void selectionChanged();
  }

  interface SelectionVisitor<N> {
    void visit(DsmSelection<N> selection);
  }
}
