/*
 * A table type that adds no members to BasicTable.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicTable;

public interface HiveTable extends BasicTable {
}
