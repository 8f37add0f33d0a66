/*
 * Writes the property part of a Hive create index statement, with the table keyword turned on and
 * the comment hook doing nothing.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.hive.model.HiveIndex
import com.intellij.database.dialects.hivebase.generator.producers.hiveSqlString

internal class HiveCreateIndex(context: ScriptingContext,
                               element: HiveIndex) : CreateIndex<HiveIndex>(context, element) {

  override fun produceComment(exists: Boolean, comment: String?) {
    // ignored
  }

  override fun addTableWord(): Boolean = true

  override fun appendProperties() {
    sqlClause {
      element.type?.also { +"as" + it.hiveSqlString }
      // Each clause here starts a new line: deferred rebuild is always written, then in table and
      // comment only when the element has them.
      withNewLines(true) {
        +"with deferred rebuild"
        element.indexTableRefInfo?.also { +"in table" + name(this@sqlClause, it) }
        element.comment?.also { +"comment" + it.hiveSqlString }
      }
    }
  }
}
