package com.intellij.database.dialects.dynamo.introspector

import com.intellij.database.dialects.dynamo.model.DynamoSchema
import com.intellij.database.model.FamilySearcher
import com.intellij.database.model.basic.BasicElement

/** Makes the schema of a namespace the model lacks, apart from its family; [items] collects it for adding in bulk. */
class DynamoIntrospectorApplySchemasLambdaInlinedApplySchemasNamedClosure5x3(
  private val searcher: FamilySearcher<String, DynamoSchema>,
  private val filler: (DynamoSchema, String) -> Unit,
  private val items: MutableList<BasicElement>
) : (String) -> DynamoSchema {
  override fun invoke(name: String): DynamoSchema {
    val schema = searcher.family.createDetached(name)
    filler(schema, name)
    items.add(schema)
    return schema
  }
}
