/*
 * Scripts materialized view alterations on top of the generic view alteration. At construction it
 * records which table options differ and sets flags: one for changed options, and one for a
 * recreate when the definition changed or anything was renamed. Option and comment changes are
 * each emitted as their own ALTER statement. checkQuery decides whether the view's query differs.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.RECREATE_FLAG_ID
import com.intellij.database.dialects.base.generator.producers.isAlteredTo
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.meta.BasicMetaId

internal open class CassAlterMatView(context: ScriptingContext,
                                     elements: ElementAlteration<out CassMatView>):
  AlterView<CassMatView>(context, elements) {
  /**
   * Computed once for the task's target version. An empty result leaves OPTIONS_FLAG_ID off.
   */
  private val changedOptions = tableOptions.altered(element, to, context.task.version)

  init {
    flags.add(OPTIONS_FLAG_ID, changedOptions.isNotEmpty())
    // Any rename forces a recreate rather than an in-place alter.
    flags.add(RECREATE_FLAG_ID, flags[DEFINITION_FLAG_ID] || isAnyRename())
  }

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? =
    super.register(generator, root)?.also {
      // Children are registered only when the comment or options flag is set. A null from super is
      // passed on and skips this step.
      if (flags[BasicModNamedElement.COMMENT] || flags[OPTIONS_FLAG_ID]) registerChildren(generator, it)
    }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) = when(id) {
    OPTIONS_FLAG_ID -> produceAlterOptions()
    else -> super.produceFlag(id, produced)
  }

  private fun produceAlterOptions() = newCoding {
    alterTable(this, to, toNameScr())
    cassOptions(this, changedOptions.asSequence(), to, context.task.version, true)
  }

  open fun BasicLikeTable?.getTableTerm() = "materialized view"

  override fun checkQuery(): Boolean {
    return when {
      element.baseTableName != to.baseTableName ||
      element.whereClause != to.whereClause ->
        true
      else -> {
        // For example, old columns a,b and new columns a,b,c differ in size, so the query counts
        // as changed without comparing any column.
        val cols1 = element.columns
        val cols2 = to.columns
        // columns are matched by name between the old and the new view
        cols1.size != cols2.size || (0 until cols1.size).any { i ->
          val col1 = cols1.elementAt(i)
          !isAlteredTo(col1, cols2.get(col1.name))
        }
      }
    }
  }


  override fun produceAlterComment() = newCoding {
    alterMatView(this) + "with comment =" + commentStr(to.comment)
  }

  private fun alterMatView(adapter: ScriptingContext.NewCodingAdapter) = with(adapter) { +"alter materialized view" + fqToName() }
}
