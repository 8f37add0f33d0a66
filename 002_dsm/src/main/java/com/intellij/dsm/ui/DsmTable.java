/*
 * Public face of the DSM matrix view. It maps rows to indices and back, scrolls rows or cells into
 * view, and toggles cycle display, gradient use and zoom. It also exposes the selection model, the
 * view settings, the model and the Swing component that is placed in a scroll pane.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.model.DsmTreeStructure;
import com.intellij.dsm.settings.DsmViewSettings;

import javax.swing.JComponent;

import org.gga.graph.maps.DataGraph;

public interface DsmTable<N> {
  void scrollRowToVisible(DsmTreeStructure.TreeNode<N> row);

  void scrollCellToVisible(DsmTreeStructure.TreeNode<N> row, DsmTreeStructure.TreeNode<N> col);

  int getRowIndex(DsmTreeStructure.TreeNode<N> row);

  DsmTreeStructure.TreeNode<N> getRowByIndex(int index);

  int getCycleCount();

  boolean isDisplayCycles();

  void setDisplayCycles(boolean b);

  DsmSelectionModel<N> getSelectionModel();

  void setUseGradient(boolean state);

  boolean isUseGradient();

  DsmViewSettings getSettings();

  boolean canZoomIn();

  void zoomIn();

  boolean canZoomOut();

  void zoomOut();

  JComponent getComponent();

  DsmModel<N> getModel();

  /** The dependency counts between the rows shown */
  DataGraph<DsmTreeStructure.TreeNode<N>, Integer> getGraph();
}
