/*
 * Maps Derby model elements to script producers. Tables, columns and indices use the base
 * producers, and routines use Derby producers for create and alter and the base DropRoutine for
 * drop. Table and column alterations are anonymous base producers that override only the rename
 * and nullability statements. Everything else falls back to the base helper.
 */
package com.intellij.database.dialects.derby.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.derby.generator.producers.DerbyAlterRoutine
import com.intellij.database.dialects.derby.generator.producers.DerbyCreateRoutine
import com.intellij.database.dialects.derby.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Derby's script generator: its elements to their producers. */
class DerbyScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.DERBY) {
  /**
   * Only routines get a Derby-specific create producer; the other three kinds use the generic base
   * producers.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is DerbyTable -> CreateTable(context, element)
    is DerbyTableColumn -> CreateLikeColumn(context, element)
    is DerbyIndex -> CreateIndex(context, element)
    is DerbyRoutine -> DerbyCreateRoutine(context, element)
    else -> super.createProducerImpl(context, element)
  }

  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is DerbyTable -> object : AlterTable<DerbyTable>(context, elements.cast(e)) {
        // Renaming a table writes rename table, the old qualified name, to, and the new name.
        override fun produceRename() = newCoding { +"rename table" + fqName() + "to" + toNameScr() }
      }
      is DerbyTableColumn -> object : AlterTableColumn<DerbyTableColumn>(context, elements.cast(e)) {
        // The column is written as table name, a dot and the column name, for example rename
        // column t.c to d.
        override fun produceRename() = newCoding { +"rename column" + (tableName() + "." + nameScr()) + "to" + toNameScr() }
        // The target column decides the keyword: a not-null column gets not null, any other column
        // gets null, after the column-alter prefix.
        override fun produceAlterNullable() = newCoding { alterColumn() + (if (to.isNotNull) "not null" else "null") }
      }
      is DerbyRoutine -> DerbyAlterRoutine(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Routine drops use the base DropRoutine explicitly; other drops go to the base helper.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is DerbyRoutine -> DropRoutine(context, element)
    else -> super.createDropProducerImpl(context, element)
  }
}
