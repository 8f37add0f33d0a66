package com.intellij.database.dialects.dynamo.model.properties

/** The attributes an index copies from its table. */
enum class DynamoIndexProjectionType { KEYS_ONLY, INCLUDE, ALL }
