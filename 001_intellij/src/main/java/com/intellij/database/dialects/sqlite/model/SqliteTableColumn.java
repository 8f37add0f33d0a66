/*
 * A table column with no members beyond BasicModTableColumn.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface SqliteTableColumn extends BasicModTableColumn {
}
