// Stand-in for the IDE's table.
package com.intellij.ui.table;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class JBTable extends JTable {
  private int myVisibleRowCount = 7;

  public JBTable(TableModel model) {
    super(model);
  }

  public static TableCellEditor createBooleanEditor() {
    return new DefaultCellEditor(new JCheckBox());
  }

  public int getVisibleRowCount() {
    return myVisibleRowCount;
  }

  /**
   * Only stores the count here, while the IDE's table also sizes its preferred scrollable viewport
   * from it.
   */
  public void setVisibleRowCount(int count) {
    myVisibleRowCount = count;
  }
}
