/*
 * Produces drop, truncate and rename of collections and indexes as shell method calls on a
 * collection accessor, built as plain strings around the shared literal and collection helpers.
 */
package com.intellij.database.dialects.mongo.generator.producers

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.DropProducerBase
import com.intellij.database.dialects.base.generator.producers.TruncateProducer
import com.intellij.database.dialects.mongo.model.MongoIndex
import com.intellij.database.dialects.mongo.model.MongoTable
import com.intellij.database.model.ElementAlteration
import com.intellij.database.util.DbImplUtilCore

// The MongoDB shell commands of "Generate DDL": collections and indexes are dropped, emptied and renamed with methods of the collection.

private fun literal(name: String?) = DbImplUtilCore.StringLiteralDecorator.PLAIN.decorate(name ?: "", Dbms.MONGO)

/**
 * A null table still yields a getCollection call, its argument decorated from the empty name that
 * literal substitutes.
 */
private fun collection(table: MongoTable?) = "db.getCollection(${literal(table?.name)})"

class MongoDropTable(context: ScriptingContext, element: MongoTable) : DropProducerBase<MongoTable>(context, element) {
  override fun produceDrop() = newCoding { +"${collection(element)}.drop()" }
}

class MongoDropIndex(context: ScriptingContext, element: MongoIndex) : DropProducerBase<MongoIndex>(context, element) {
  /**
   * The index's table is cast with as?, so a table that is not a MongoTable takes the null path of
   * collection.
   */
  override fun produceDrop() = newCoding { +"${collection(element.table as? MongoTable)}.dropIndex(${literal(element.name)})" }
}

class MongoTruncateTable(context: ScriptingContext, element: MongoTable) : TruncateProducer<MongoTable>(context, element) {
  /**
   * deleteMany with an empty filter removes every document while the collection itself stays.
   */
  override fun produceTruncate() = newCoding { +"${collection(element)}.deleteMany({})" }
}

class MongoAlterTable(context: ScriptingContext, elements: ElementAlteration<out MongoTable>) : AlterProducerBase<MongoTable>(context, elements) {
  /**
   * element gives the current name and to the new one.
   */
  override fun produceRename() = newCoding { +"${collection(element)}.renameCollection(${literal(to.name)})" }
}
