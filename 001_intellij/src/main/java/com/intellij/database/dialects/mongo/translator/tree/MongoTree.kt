package com.intellij.database.dialects.mongo.translator.tree

/** A node of the MongoDB query tree built from an SQL statement. */
interface IMongoNode

data class MongoIdentifier(val name: String) : IMongoNode

class MongoTableReference(val tableIdentifier: MongoIdentifier, val dbIdentifier: MongoIdentifier?) : IMongoNode {
  fun nameIdentifier(): MongoIdentifier = tableIdentifier
}
