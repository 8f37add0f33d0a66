/*
 * A DynamoDB table that owns families of columns, keys and indices, each created with this table
 * as parent.
 */
package com.intellij.database.dialects.dynamo.model

import com.intellij.database.dialects.dynamo.model.properties.DynamoTableClass
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.families.ModNamingFamilyImpl

/** A DynamoDB table: its attributes, primary key, indexes and provisioned throughput. */
class DynamoTable(name: String, parent: DynamoSchema?) : BasicModElementBase(name, parent) {
  /**
   * Columns are kept ordered by position, not by name.
   */
  val columns = ModNamingFamilyImpl(compareBy { it.position }) { DynamoTableColumn(it, this) }
  val keys = ModNamingFamilyImpl { DynamoKey(it, this) }
  val indices = ModNamingFamilyImpl { DynamoIndex(it, this) }
  var readThroughput: Long = 0
  var writeThroughput: Long = 0
  /**
   * Null means no table class has been set.
   */
  var tableClass: DynamoTableClass? = null
}
