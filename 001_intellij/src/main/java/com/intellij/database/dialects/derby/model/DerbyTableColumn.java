/*
 * A Derby table column, with nothing added to the base column.
 */
package com.intellij.database.dialects.derby.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface DerbyTableColumn extends BasicModTableColumn {
}
