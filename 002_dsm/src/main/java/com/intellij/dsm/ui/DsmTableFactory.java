package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmModel;
import com.intellij.dsm.settings.DsmViewSettings;

import javax.swing.JScrollPane;

/**
 * Creates the matrix view of a DSM model, and the scroll pane that shows it with its row names.
 */
public final class DsmTableFactory {
  public <N> DsmTable<N> createTable(DsmModel<N> model, DsmViewSettings settings) {
    return new DsmTableImpl<>(model, settings);
  }

  public JScrollPane createScrollPane(DsmTable<?> table) {
    DsmTableImpl<?> impl = (DsmTableImpl<?>)table;
    JScrollPane pane = new JScrollPane(impl);
    pane.setRowHeaderView(impl.getRowHeaderView());
    pane.setColumnHeaderView(null);
    pane.addMouseWheelListener(impl::processMouseWheelEventFromScrollPane);
    return pane;
  }
}
