package com.intellij.database.dialects.couchbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;

/** A keyspace (bucket) of a namespace. */
public interface CouchbaseTable extends BasicModNamedElement {
  CouchbaseSchema getSchema();
}
