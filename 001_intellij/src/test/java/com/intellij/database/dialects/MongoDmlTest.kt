/*
 * Builds MongoDB shell commands through the DML generator for inserts, a row delete, a field unset
 * and a sort document. It also checks that a cell that cannot be parsed comes back as an error
 * message. It then asks the script generator helper for MongoDB to produce drop and rename
 * commands and to report which scripting options it supports.
 */
package com.intellij.database.dialects

import com.intellij.database.Dbms
import com.intellij.database.dataSource.connection.Either
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.mutating.CellMutation
import com.intellij.database.datagrid.mutating.RowMutation
import com.intellij.database.datagrid.mutating.RowUpdateData
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.mongo.model.MongoIndex
import com.intellij.database.dialects.mongo.model.MongoTable
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.run.ReservedCellValue
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.script.generator.dml.*
import com.intellij.database.util.DdlBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The MongoDB shell commands of the data editor, from the helper registered for MongoDB. */
class MongoDmlTest {
  /**
   * `!!` fails the test when no generator handles the task; a null result from generate is passed
   * through.
   */
  private fun <T : Any> run(task: DmlTask<out T?>): T? = Dbms.MONGO.dmlGenerator().getGenerator(task)!!.generate()

  @Test
  fun commands() {
    val users = table(null, "users")
    val name = DataConsumer.Column(0, "name", "string")
    val age = DataConsumer.Column(1, "age", "int")
    val tags = DataConsumer.Column(2, "tags", "array")
    // UNSET leaves tags out of the first document entirely, while the explicit null age is kept in
    // the second.
    val rows = listOf(RowMutation(listOf(CellMutation(name, "Ann"), CellMutation(age, 31), CellMutation(tags, ReservedCellValue.UNSET))),
                      RowMutation(listOf(CellMutation(name, "Bob \"B\""), CellMutation(age, null), CellMutation(tags, listOf("a", "b")))))
    val inserted = run<Either<String, List<RowUpdateData>>>(InsertRowsTask(users, rows, DdlBuilder()))!!
    // Strings are double-quoted with inner quotes escaped, and a list becomes an array literal.
    assertEquals(listOf("db.getCollection(\"users\").insertOne({name: \"Ann\", age: 31})",
                        "db.getCollection(\"users\").insertOne({name: \"Bob \\\"B\\\"\", age: null, tags: [\"a\", \"b\"]})"),
                 inserted.right!!.map { it.query.statement })

    // The where pairs become the filter document in the order given.
    assertEquals("db.getCollection(\"users\").deleteOne({_id: 7, name: \"Ann\"})",
                 run(DeleteRowsTask(users, where("_id" to 7, "name" to "Ann"), DdlBuilder()))!!.statement)
    // Deleting a column becomes an updateMany over every document, with an empty filter, that
    // unsets the field.
    assertEquals("db.getCollection(\"users\").updateMany({}, {\$unset: {age: \"\"}})",
                 run(DeleteColumnTask(users, ref("age"), DdlBuilder()))!!.statement)
    // Ascending maps to 1 and descending to -1.
    assertEquals("{name: 1, age: -1}", run(ColumnsOrderByTask(listOf(OrderBy(ref("name"), true), OrderBy(ref("age"), false)), DdlBuilder()))!!.statement)

    // a cell whose text could not be parsed stops the insert with the code's own message
    val bad = run<Either<String, List<RowUpdateData>>>(InsertRowsTask(users, listOf(RowMutation(listOf(CellMutation(age, UnparsedValue("3l"))))), DdlBuilder()))!!
    // The failure comes back as the left side of the Either rather than as a thrown exception.
    assertEquals("Cannot parse '3l' for column age", bad.left)

    // "Generate DDL" for MongoDB: the helper registered for it picks the collection commands
    val ddl = ScriptGeneratorHelper.forDbms(Dbms.MONGO)!!
    val orders = BasicModelFactory.create(MongoTable::class.java, null, "name" to "orders")
    val byDay = BasicModelFactory.create(MongoIndex::class.java, orders, "name" to "by_day")
    // Each object gives one command ending in a semicolon, joined by newlines in the order passed;
    // the index's command names its parent collection.
    assertEquals("db.getCollection(\"orders\").dropIndex(\"by_day\");\ndb.getCollection(\"orders\").drop();", ddl.generateDrop(listOf(byDay, orders)).text)
    val renamed = BasicModelFactory.create(MongoTable::class.java, null, "name" to "orders_2024")
    // A name change between the old and new table objects becomes renameCollection called on the
    // old name.
    assertEquals("db.getCollection(\"orders\").renameCollection(\"orders_2024\");", ddl.generateAlter(listOf(ElementAlteration(orders, renamed))).text)
    // DROP_CASCADE is expected to be unsupported for MongoDB, and IF_EXISTS supported.
    assertEquals(listOf(false, true), listOf(ScriptingOptionStatic.DROP_CASCADE, ScriptingOptionStatic.IF_EXISTS).map { ddl.isOptionSupported(it) })
  }
}
