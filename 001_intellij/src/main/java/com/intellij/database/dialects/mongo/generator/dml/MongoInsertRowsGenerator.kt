/*
 * Turns each row to be inserted into its own insertOne statement and returns them as
 * RowUpdateData, or returns the first parse error as a left value instead. One builder is reused
 * for all rows. After a statement is written, its text and recorded offsets are captured into a
 * RowQueryData, and the builder is cleared for the next row. The inserted document is rendered by
 * the where-clause generator, so its cells become field equalities joined with AND.
 */
package com.intellij.database.dialects.mongo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.console.OffsetSavingBuilder
import com.intellij.database.data.types.ConsumerColumnRef
import com.intellij.database.data.types.EqualsPredicateOperation
import com.intellij.database.data.types.NullPredicateValue
import com.intellij.database.data.types.ObjectPredicateValue
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.dataSource.connection.Either
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.mutating.RowQueryData
import com.intellij.database.datagrid.mutating.RowUpdateData
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.dialects.mongo.inParenth
import com.intellij.database.run.ReservedCellValue
import com.intellij.database.script.generator.dml.InsertRowsTask
import com.intellij.database.script.generator.dml.ValuesWhereClause
import com.intellij.database.script.generator.dml.checkUnparsed
import com.intellij.database.util.DbImplUtilCore
import java.util.BitSet

open class MongoInsertRowsGenerator(
  task: InsertRowsTask,
  private val dbms: Dbms,
) : DmlGenerator<Either<String, List<RowUpdateData>>, InsertRowsTask>(task) {

  override fun generate(): Either<String, List<RowUpdateData>> {
    val dialect = DbImplUtilCore.getDatabaseDialect(dbms)
    // The offset-saving wrapper records the offsets that are later handed to RowQueryData together
    // with the statement text.
    val builder = OffsetSavingBuilder(DbImplUtilCore.createBuilderForUIExec(dialect))
    val result = mutableListOf<RowUpdateData>()
    // The same single equality operation is attached to every field of every row.
    val operation = setOf(EqualsPredicateOperation())
    for (mutation in task.mutations) {
      // One unparsed cell aborts the whole batch. Statements already built for earlier rows are
      // dropped, and only the message is returned.
      checkUnparsed(mutation.data)?.let { return Either.left(it) }

      // Cells still holding ReservedCellValue.UNSET are skipped, and null values become
      // NullPredicateValue. For example, a row with a=1, b=null and c unset yields fields a and b
      // only.
      dbCollection(dbms, builder, task.table).symbol(".").plain("insertOne")
        .inParenth {
          // the inserted document is written as an equality clause over every set cell
          generateWhere(dbms,
                        ValuesWhereClause(
                          mutation.data
                            .filter { it.getObject() !== ReservedCellValue.UNSET }
                            .map { Triple(ConsumerColumnRef(it.column as DataConsumer.Column, task.table),
                                          it.getObject()?.let { o -> ObjectPredicateValue(o) } ?: NullPredicateValue as PredicateValue, operation) },
                          "AND", null), builder, task)
        }
      // No key columns and an empty BitSet are passed. The statement text and offsets are read
      // before the builder is cleared below.
      val qData = RowQueryData(emptyList(), builder.offsets, builder.statement, BitSet(0))
      // Each insertOne adds exactly one document, hence the count of 1.
      result.add(RowUpdateData(qData, 1))

      // Without clearing, the next row's statement and offsets would also contain this row's text.
      builder.clear()
    }
    return Either.right(result)
  }
}
