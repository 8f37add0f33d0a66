package com.intellij.database.dialects.dynamo.introspector

/** DynamoDB's catalogue could not be read. */
class DynamoIntrospectionException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
