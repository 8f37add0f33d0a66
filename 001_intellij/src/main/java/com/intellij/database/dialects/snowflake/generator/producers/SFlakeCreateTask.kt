/*
 * Renders a Snowflake CREATE TASK statement from an SFlakeTask model element: a header line, then
 * indented clauses each on its own line, ending with the task body after as. Null optional clauses
 * are left out, and produceComment writes nothing because the comment is emitted as a clause.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducerBase
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeTask

class SFlakeCreateTask(context: ScriptingContext, element: SFlakeTask) : CreateProducerBase<SFlakeTask>(context, element) {
  override fun produceCreate(): Unit = newCoding {
    +"create" + orReplace() + "task" + ifNotExists(true) + name(fqName())
    indenting {
      withNewLines {
        +"warehouse =" + name(element.warehouseRefInfo)

        element.schedule?.let { +"schedule = ${getSqlString(it)}" }

        // An empty predecessor list is treated like none, so no bare after keyword is written.
        element.predecessorTaskRefInfos.takeIf { it.isNotEmpty() }?.let { tasks ->
          +"after" + joined(tasks) { this + name(it) }
        }

        element.comment?.let { +"comment = ${getSqlString(it)}" }

        +"as" + EOLN
        source(element.sourceText?.content)
      }
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) = Unit
}
