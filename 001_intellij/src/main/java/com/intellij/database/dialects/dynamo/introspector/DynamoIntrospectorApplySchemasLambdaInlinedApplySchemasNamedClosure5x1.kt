package com.intellij.database.dialects.dynamo.introspector

/** The name of a namespace as the catalogue lists it: the listed name itself. */
class DynamoIntrospectorApplySchemasLambdaInlinedApplySchemasNamedClosure5x1 : (String) -> String {
  override fun invoke(name: String): String = name
}
