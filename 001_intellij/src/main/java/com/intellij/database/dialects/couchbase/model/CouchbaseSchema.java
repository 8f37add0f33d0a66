package com.intellij.database.dialects.couchbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.util.Version;

/** A namespace of a Couchbase server, with the server's version. */
public interface CouchbaseSchema extends BasicModNamedElement {
  Version getDbVersion();
}
