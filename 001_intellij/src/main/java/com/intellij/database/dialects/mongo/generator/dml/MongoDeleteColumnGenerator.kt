/*
 * Emits a shell updateMany call that removes one field from the documents of the task's table,
 * written into the task's output builder.
 */
package com.intellij.database.dialects.mongo.generator.dml

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.dml.DmlGenerator
import com.intellij.database.dialects.mongo.inCurly
import com.intellij.database.dialects.mongo.inParenth
import com.intellij.database.script.generator.dml.DeleteColumnTask
import com.intellij.database.util.DdlBuilder

open class MongoDeleteColumnGenerator(
  task: DeleteColumnTask,
  protected val dbms: Dbms,
) : DmlGenerator<DdlBuilder, DeleteColumnTask>(task) {

  override fun generate(): DdlBuilder {
    val builder = task.output
    dbCollection(dbms, builder, task.table).symbol(".").plain("updateMany")
      .inParenth {
        // The empty filter {} matches every document, so the field is stripped from the whole
        // collection, not from selected rows.
        builder.plain("{}, ")
        builder.inCurly {
          builder.identifier("\$unset").symbol(":").space().inCurly {
            // $unset ignores the value paired with the field name, so this value only keeps the
            // document well-formed.
            builder.identifier(task.column.name).symbol(":").space().plain("\"\"")
          }
        }
      }

    return builder
  }
}
