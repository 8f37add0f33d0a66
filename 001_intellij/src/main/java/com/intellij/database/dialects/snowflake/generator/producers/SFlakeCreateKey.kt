/*
 * Adapts key creation for Snowflake so that a key's comment becomes a clause of the key
 * definition. produceComment does nothing, so the comment appears only there.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateKey
import com.intellij.database.dialects.snowflake.model.SFlakeKey

class SFlakeCreateKey(context: ScriptingContext, element: SFlakeKey) : CreateKey<SFlakeKey>(context, element) {
  override fun appendProperties() {
    // A null comment adds no clause; any other text passes through getSqlString first.
    element.comment?.let { sqlClause { +"comment" + getSqlString(it) } }
  }

  override fun produceComment(exists: Boolean, comment: String?){}
}
