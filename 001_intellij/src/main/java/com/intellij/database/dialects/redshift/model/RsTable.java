package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode;
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

public interface RsTable extends BasicTable {
  @Override
  NamingFamily<? extends RsTableColumn> getColumns();

  RsTableBackupMode getBackupMode();

  default RsTableDistStyle getDistStyle() {
    return RsTableDistStyle.EVEN;
  }
}
