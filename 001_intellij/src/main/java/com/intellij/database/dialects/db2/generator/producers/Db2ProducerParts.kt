/*
 * Small shared Db2 producer pieces: a reorganize call for a column's table, the distribute-by
 * clause of a table, and routine comments. The last two only forward to the adapter's or the
 * producer's own method.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.AlterData
import com.intellij.database.dialects.db2.model.Db2LikeRoutine
import com.intellij.database.dialects.db2.model.Db2Table
import com.intellij.database.dialects.db2.model.Db2TableColumn

/** A table whose columns changed is reorganized before its next use. */
internal fun ElementProducer<out Db2TableColumn>.produceReorg() = newCoding {
  // In an alteration the target column is used, so the call names its table as it will be. Outside
  // an alteration the element itself is used. A column with no parent gives reorg table ???, and
  // the text is still passed as an SQL string literal inside the admin_cmd call.
  val column = (this@produceReorg as? AlterData<*>)?.to ?: element
  +"call sysproc.admin_cmd(" - getSqlString("reorg table " + (column.parent?.currentScopeName() ?: "???")) - ")"
}

internal fun produceDistributeByClause(adapter: ScriptingContext.NewCodingAdapter, table: Db2Table) = adapter.produceDistributeByClause(table)

internal fun produceComment(producer: ElementProducer<*>, element: Db2LikeRoutine, fqName: String, comment: String?) =
  producer.produceComment(element, fqName, comment)
