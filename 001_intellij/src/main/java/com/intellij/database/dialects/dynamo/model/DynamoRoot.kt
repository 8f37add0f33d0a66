/*
 * The root of a DynamoDB model, with an empty name and no parent.
 */
package com.intellij.database.dialects.dynamo.model

import com.intellij.database.model.basic.BasicModElementBase
import com.intellij.database.model.basic.BasicModSchemaParent
import com.intellij.database.model.families.ModNamingFamilyImpl

/** The root of a DynamoDB model: its namespaces. */
class DynamoRoot : BasicModElementBase("", null), BasicModSchemaParent<DynamoSchema> {
  /**
   * The family makes each new schema from its name, with this root as the parent.
   */
  override val schemas = ModNamingFamilyImpl { DynamoSchema(it, this) }
}
