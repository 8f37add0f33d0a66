/*
 * Supplies MongoDB generators for inserting rows, deleting rows or a column, and ordering by
 * columns, leaving every other task to BaseDmlHelper.
 */
package com.intellij.database.dialects.mongo

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.BaseDmlHelper
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.dialects.mongo.generator.dml.MongoColumnsOrderByGenerator
import com.intellij.database.dialects.mongo.generator.dml.MongoDeleteColumnGenerator
import com.intellij.database.dialects.mongo.generator.dml.MongoDeleteRowsGenerator
import com.intellij.database.dialects.mongo.generator.dml.MongoInsertRowsGenerator
import com.intellij.database.script.generator.dml.*

internal class MongoDmlHelper(dbms: Dbms) : BaseDmlHelper(dbms) {
  // Type arguments are erased, so the as? cast checks only that the chosen object is a
  // DmlGenerator; a null from super stays null.
  @Suppress("UNCHECKED_CAST")
  override fun <OUT : Any> getGenerator(task: DmlTask<out OUT?>): DmlGenerator<OUT?, DmlTask<OUT?>>? = when (task) {
    is InsertRowsTask -> MongoInsertRowsGenerator(task, dbms)
    is DeleteRowsTask -> MongoDeleteRowsGenerator(task, dbms)
    is DeleteColumnTask -> MongoDeleteColumnGenerator(task, dbms)
    is ColumnsOrderByTask -> MongoColumnsOrderByGenerator(task, dbms)
    else -> super.getGenerator(task)
  } as? DmlGenerator<OUT?, DmlTask<OUT?>>
}
