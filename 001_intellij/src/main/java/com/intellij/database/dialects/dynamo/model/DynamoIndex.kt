/*
 * A DynamoDB secondary index, holding its key attributes by name reference, its projection and its
 * own throughput.
 */
package com.intellij.database.dialects.dynamo.model

import com.intellij.database.dialects.dynamo.model.properties.DynamoIndexProjectionType
import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.properties.references.BasicNameReference

/** A local or global secondary index of a DynamoDB table. */
class DynamoIndex(name: String, parent: DynamoTable?) : BasicModElementBase(name, parent) {
  var partitionColumnRef: BasicNameReference? = null
  var sortColumnRef: BasicNameReference? = null
  /**
   * A new index starts with a keys-only projection and an empty list of projected names.
   */
  var projectionType: DynamoIndexProjectionType = DynamoIndexProjectionType.KEYS_ONLY
  var projectedColumnNames: List<String> = listOf()
  /**
   * A new index is local until this is set to true.
   */
  var isGlobal: Boolean = false
  /**
   * Both throughputs start at 0 until set.
   */
  var readThroughput: Long = 0
  var writeThroughput: Long = 0
}
