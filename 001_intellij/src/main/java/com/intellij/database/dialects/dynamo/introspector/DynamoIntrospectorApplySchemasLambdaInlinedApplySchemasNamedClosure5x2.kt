package com.intellij.database.dialects.dynamo.introspector

import com.intellij.database.dialects.dynamo.model.DynamoSchema

/** Fills a new schema from its catalogue entry: the name. */
object DynamoIntrospectorApplySchemasLambdaInlinedApplySchemasNamedClosure5x2 : (DynamoSchema, String) -> Unit {
  override fun invoke(schema: DynamoSchema, name: String) = schema.setName(name)
}
