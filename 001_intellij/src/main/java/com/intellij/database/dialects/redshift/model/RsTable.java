/*
 * A Redshift table with a distribution style and a backup mode, each with a property id named like
 * its getter.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.redshift.model.properties.RsTableBackupMode;
import com.intellij.database.dialects.redshift.model.properties.RsTableDistStyle;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface RsTable extends BasicTable {
  BasicMetaPropertyId<Object> DIST_STYLE = BasicMetaPropertyId.of("distStyle");
  BasicMetaPropertyId<Object> BACKUP_MODE = BasicMetaPropertyId.of("backupMode");

  /**
   * Narrows the column family, so callers get RsTableColumn, with its encoding and sort key order,
   * without casting.
   */
  @Override
  NamingFamily<? extends RsTableColumn> getColumns();

  RsTableBackupMode getBackupMode();

  /**
   * Implementations that don't override this report EVEN, not AUTO.
   */
  default RsTableDistStyle getDistStyle() {
    return RsTableDistStyle.EVEN;
  }
}
