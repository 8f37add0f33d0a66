/*
 * Dialect for the Dynamo DBMS: reports it as the dbms and display name, claims common table
 * expression support, and writes identifiers with no qualifier.
 */
package com.intellij.database.dialects.dynamo

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.AbstractDatabaseDialect
import com.intellij.database.model.DasObject
import com.intellij.database.util.DdlBuilder

internal class DynamoDialect : AbstractDatabaseDialect(dummyTypeHelper()) {
  override fun getDbms(): Dbms {
    return DynamoDbms.DYNAMO
  }

  override fun getDisplayName(): String = dbms.displayName

  override fun supportsCommonTableExpression(): Boolean {
    return true
  }

  /**
   * The qualifier is ignored, so an object always comes out as its bare identifier, never prefixed
   * by a parent name.
   */
  override fun qualifiedIdentifier(builder: DdlBuilder, identifier: String, obj: DasObject?, qualifier: DasObject): DdlBuilder {
    return builder.identifier(obj, identifier)
  }
}
