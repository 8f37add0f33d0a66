/*
 * Keeps the selections in a list. setSelection replaces them with a single selection and clear
 * empties them. Both notify every listener and then repaint the owning table. isSelected checks
 * both the row set and the column set of each selection, so a cell selection marks both its row
 * node and its column node as selected.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmTreeStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class DsmSelectionModelImpl<N> implements DsmSelectionModel<N> {
  private final DsmTableImpl<N> myTable;
  private final List<DsmSelection<N>> mySelection = new ArrayList<>();
  private final List<DsmSelectionModelListener> myListeners = new ArrayList<>();

  DsmSelectionModelImpl(DsmTableImpl<N> table) {
    myTable = table;
  }

  @Override
  public Collection<DsmSelection<N>> getSelection() {
    // Callers get a read-only view, so every change has to go through setSelection or clear, which
    // fire the listeners.
    return Collections.unmodifiableList(mySelection);
  }

  @Override
  public void setSelection(DsmSelection<N> selection) {
    mySelection.clear();
    mySelection.add(selection);
    fireSelectionChanged();
  }

  @Override
  public boolean isSelected(DsmTreeStructure.TreeNode<N> node) {
    for (DsmSelection<N> selection : mySelection) {
      if (selection.node1.contains(node) || selection.node2 != null && selection.node2.contains(node)) return true;
    }
    return false;
  }

  @Override
  public void clear() {
    mySelection.clear();
    fireSelectionChanged();
  }

  @Override
  public void acceptSelection(SelectionVisitor<N> visitor) {
    for (DsmSelection<N> selection : mySelection) visitor.visit(selection);
  }

  @Override
  public void addSelectionModelListener(DsmSelectionModelListener listener) {
    myListeners.add(listener);
  }

  private void fireSelectionChanged() {
    for (DsmSelectionModelListener listener : myListeners) listener.selectionChanged();
    myTable.repaint();
  }
}
