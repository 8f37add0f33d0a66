// Stand-in for the IDE's table cell renderer made of coloured fragments.
package com.intellij.ui;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public abstract class ColoredTableCellRenderer extends SimpleColoredComponent implements TableCellRenderer {
  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
    setText(null);
    setIcon(null);
    customizeCellRenderer(table, value, selected, hasFocus, row, column);
    return this;
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    // The attributes are dropped here, while the IDE paints each fragment with them.
    append(fragment);
  }

  protected abstract void customizeCellRenderer(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column);
}
