/*
 * A DynamoDB table attribute with a position and a stored type.
 */
package com.intellij.database.dialects.dynamo.model

import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.types.DasType

/** An attribute of a DynamoDB table. */
class DynamoTableColumn(name: String, parent: DynamoTable?) : BasicModElementBase(name, parent) {
  /**
   * The table orders its columns by this value, which starts at 0.
   */
  var position: Short = 0
  var storedType: DasType? = null
}
