/*
 * A DynamoDB namespace that owns a family of tables.
 */
package com.intellij.database.dialects.dynamo.model

import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModNamingFamilyImpl

/** A DynamoDB namespace and its tables. */
class DynamoSchema(name: String, parent: DynamoRoot?) : BasicModElementBase(name, parent) {
  /**
   * Each new table gets this schema as its parent.
   */
  val tables = ModNamingFamilyImpl { DynamoTable(it, this) }
}
