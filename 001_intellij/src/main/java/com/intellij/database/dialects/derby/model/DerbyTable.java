/*
 * A Derby table, with nothing added to the base table.
 */
package com.intellij.database.dialects.derby.model;

import com.intellij.database.model.basic.BasicTable;

public interface DerbyTable extends BasicTable {
}
