/*
 * A Snowflake table: typed columns, clustering, kind, a retention that can be inherited, and stage
 * settings. The introspector fills the stage location from its stage query.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.dialects.snowflake.model.properties.SFlakeTableKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicTable;
import com.intellij.database.model.families.NamingFamily;

import java.util.List;
public interface SFlakeTable extends BasicTable, BasicLikeTable {
  @Override
  NamingFamily<? extends SFlakeTableColumn> getColumns();

  List<? extends BasicElement> getChildren();

  /**
   * Implementations that don't override this report PERMANENT.
   */
  default SFlakeTableKind getTableKind() {
    return SFlakeTableKind.PERMANENT;
  }

  /**
   * Null when the parent is not an SFlakeSchema; retention then falls back to 1.
   */
  default SFlakeSchema getSchema() {
    return getParent() instanceof SFlakeSchema s ? s : null;
  }

  String getClusterBy();

  /** Days of time travel; -1 when not set (inherited from the schema). */
  default int getRetentionTime() {
    return -1;
  }

  /**
   * Follows the same chain one level up. The table's value of 0 or more wins; otherwise the
   * schema's actual value is used, or 1 without a schema. For example, table -1, schema -1 and
   * database 3 give 3.
   */
  default int getActualRetentionTime() {
    if (getRetentionTime() >= 0) return getRetentionTime();
    return getSchema() != null ? getSchema().getActualRetentionTime() : 1;
  }

  String getStageFileFormat();

  String getStageCopyOptions();

  String getStageLocation();
}
