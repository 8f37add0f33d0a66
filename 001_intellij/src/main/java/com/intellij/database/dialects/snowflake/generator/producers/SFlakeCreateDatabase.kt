/*
 * Builds the Snowflake CREATE DATABASE statement for an SFlakeDatabase on top of the generic
 * CreateDatabase producer. produceCreate writes the whole statement, including any comment as a
 * clause, while produceComment is emptied so no separate comment statement follows.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateDatabase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeDatabase

class SFlakeCreateDatabase(context: ScriptingContext,
                           element: SFlakeDatabase) : CreateDatabase<SFlakeDatabase>(context, element) {

  override fun produceComment(exists: Boolean, comment: String?) {
    // no comment for database
  }

  override fun produceCreate() {
    newCoding {
      +"create" + orReplace() +
      "transient".takeIf { element.isTransientDb } +
      "database" + ifNotExists(true) + name(nameScr())
      indenting {
        withNewLines(true) {
          // A negative retention time leaves this clause out, and zero or more emits it: a value
          // of 1 gives data_retention_time_in_days = 1.
          if (element.retentionTime >= 0) +"data_retention_time_in_days = ${element.retentionTime}"
          // The comment is quoted as an SQL string literal.
          element.comment?.let { +"comment = ${it.getSqlString()}" }
        }
      }
    }
  }
}
