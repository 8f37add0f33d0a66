/*
 * A bucket is a table-like model element whose indices come as a named family of Couchbase
 * indexes.
 */
package com.intellij.database.dialects.couchbase.model;

import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.families.NamingFamily;

public interface CouchbaseBucket extends BasicLikeTable {
  NamingFamily<? extends CouchbaseIndex> getIndices();
}
