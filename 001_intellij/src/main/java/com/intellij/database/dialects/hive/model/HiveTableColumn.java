/*
 * A column type that adds no members to BasicModTableColumn.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface HiveTableColumn extends BasicModTableColumn {
}
