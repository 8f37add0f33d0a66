/*
 * Produces a Snowflake foreign key definition, adding a comment clause to the generic
 * CreateForeignKey output when the key has a comment. produceComment is left empty, so no separate
 * comment statement follows.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateForeignKey
import com.intellij.database.dialects.snowflake.model.SFlakeForeignKey

class SFlakeCreateForeignKey(
  context: ScriptingContext,
  element: SFlakeForeignKey,
) : CreateForeignKey<SFlakeForeignKey>(context, element) {

  override fun appendProperties() {
    // A null comment adds no clause.
    element.comment?.let {
      sqlClause {
        +"comment" + it.getSqlString()
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // No comment is created in the database in any case
  }

}
