/*
 * A table-like element with no members beyond BasicLikeTable.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicLikeTable;

public interface AseLikeTable extends BasicLikeTable {
}
