package com.intellij.spring.data.mongoDB.json

import com.intellij.lang.Language
import com.intellij.persistence.mongodb.json.MongoDBJsonLanguage

/** The MongoDB JSON query language, as Spring Data's query annotations hold it. */
val SpringMongoDBJsonLanguage: Language get() = MongoDBJsonLanguage.INSTANCE

/** The annotations whose attributes hold MongoDB JSON, and those attributes. */
val INJECTION_PLACES: Map<String, List<String>> = mapOf(
  "org.springframework.data.mongodb.repository.Query" to listOf("value", "fields", "sort"),
  "org.springframework.data.mongodb.repository.CountQuery" to listOf("value"),
  "org.springframework.data.mongodb.repository.DeleteQuery" to listOf("value"),
  "org.springframework.data.mongodb.repository.ExistsQuery" to listOf("value"),
  "org.springframework.data.mongodb.repository.Aggregation" to listOf("value", "pipeline"),
  "org.springframework.data.mongodb.repository.Update" to listOf("value", "update", "pipeline"))
