package com.intellij.database.dialects.dynamo.model.properties

/** A DynamoDB table class (its storage tier). */
enum class DynamoTableClass { STANDARD, STANDARD_INFREQUENT_ACCESS }
