// Stand-in for the IDE's check box cell renderer.
package com.intellij.ui;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public class BooleanTableCellRenderer extends JCheckBox implements TableCellRenderer {
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
    // No selection colours, unlike the IDE's renderer.
    setSelected(Boolean.TRUE.equals(value));
    return this;
  }
}
