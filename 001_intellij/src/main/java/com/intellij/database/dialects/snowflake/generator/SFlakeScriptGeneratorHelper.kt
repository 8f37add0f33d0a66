/*
 * Maps Snowflake model elements to the producers that script their creation, alteration and
 * dropping, and names each Snowflake element kind. Every override tests runtime types in order, so
 * the first matching branch wins. Anything unmatched goes to the base helper, which keeps the
 * generic cases there. A new Snowflake kind needs a branch in each override where it differs from
 * the base behaviour.
 */
package com.intellij.database.dialects.snowflake.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.snowflake.generator.producers.*
import com.intellij.database.dialects.snowflake.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Snowflake's script generator: its elements to their producers. */
class SFlakeScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.SNOWFLAKE) {
  /**
   * Seventeen kinds get Snowflake create producers, from databases and schemas down to keys,
   * foreign keys and indexes. Columns get their own producer here, unlike alteration, which reuses
   * the base column one.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is SFlakeDatabase -> SFlakeCreateDatabase(context, element)
    is SFlakeSchema -> SFlakeCreateSchema(context, element)
    is SFlakeTable -> SFlakeCreateTable(context, element)
    is SFlakeTableColumn -> SFlakeCreateTableColumn(context, element)
    is SFlakeDynamicTable -> SFlakeCreateDynamicTable(context, element)
    is SFlakeMatView -> SFlakeCreateMatView(context, element)
    is SFlakeView -> SFlakeCreateView(context, element)
    is SFlakeStream -> SFlakeCreateStream(context, element)
    is SFlakeTask -> SFlakeCreateTask(context, element)
    is SFlakeWarehouse -> SFlakeCreateWarehouse(context, element)
    is SFlakeUser -> SFlakeCreateUser(context, element)
    is SFlakeFormat -> SFlakeCreateFormat(context, element)
    is SFlakeSequence -> SFlakeCreateSequence(context, element)
    is SFlakeRoutine -> SFlakeCreateRoutine(context, element)
    is SFlakeKey -> SFlakeCreateKey(context, element)
    is SFlakeForeignKey -> SFlakeCreateForeignKey(context, element)
    is SFlakeIndex -> SFlakeCreateIndex(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Tables, columns, views and sequences reuse base alter producers bound to the Snowflake
   * element, while dynamic tables, materialized views and routines get Snowflake ones. Kinds not
   * listed, such as streams, tasks or warehouses, go to the base helper.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is SFlakeTable -> AlterTable(context, elements.cast(e))
      is SFlakeTableColumn -> AlterTableColumn(context, elements.cast(e))
      is SFlakeDynamicTable -> SFlakeAlterDynamicTable(context, elements.cast(e))
      is SFlakeMatView -> SFlakeAlterMatView(context, elements.cast(e))
      is SFlakeView -> AlterView(context, elements.cast(e))
      is SFlakeSequence -> AlterSequence(context, elements.cast(e))
      is SFlakeRoutine -> SFlakeAlterRoutine(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Only routines and foreign keys get Snowflake drop producers; every other element, tables
   * included, uses the base drop.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is SFlakeRoutine -> SFlakeDropRoutine(context, element)
    is SFlakeForeignKey -> SFlakeDropForeignKey(context, element)
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * Gives Snowflake kinds their own names, such as "file format" for SFlakeFormat and "dynamic
   * table" for SFlakeDynamicTable. Tables, sequences, routines, keys and indexes are not listed
   * and fall through to the base helper's name.
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is SFlakeDatabase -> "database"
    is SFlakeSchema -> "schema"
    is SFlakeDynamicTable -> "dynamic table"
    is SFlakeMatView -> "materialized view"
    is SFlakeView -> "view"
    is SFlakeStream -> "stream"
    is SFlakeTask -> "task"
    is SFlakeWarehouse -> "warehouse"
    is SFlakeUser -> "user"
    is SFlakeFormat -> "file format"
    else -> super.kindName(element)
  }
}
