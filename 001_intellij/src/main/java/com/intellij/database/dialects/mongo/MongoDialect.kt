/*
 * Defines a dialect tied to Dbms.MONGO with an empty TypeHelper object, so every type method keeps
 * the interface defaults.
 */
package com.intellij.database.dialects.mongo

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.AbstractDatabaseDialect
import com.intellij.database.dialects.TypeHelper

// The MongoDB dialect
class MongoDialect : AbstractDatabaseDialect(object : TypeHelper {}) {
  override fun getDbms(): Dbms = Dbms.MONGO

  override fun getDisplayName(): String = dbms.displayName
}
