/*
 * Maps each Db2 model element to the producer that scripts its creation, alteration or drop. Any
 * element no branch matches goes to the base helper. The Db2Like interfaces are matched so that
 * one producer serves both the schema and module variants of user types and variables, and both
 * routines and methods. The rename helper at the end is an extension that any alter producer can
 * call to write a rename statement from its qualified name and its target name.
 */
package com.intellij.database.dialects.db2.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.db2.generator.producers.*
import com.intellij.database.dialects.db2.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Db2's script generator: its elements to their producers. */
class Db2ScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.DB2) {
  /**
   * Db2LikeRoutine matches both Db2Routine and Db2Method, so methods are created by the same
   * routine producer.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is Db2Table -> Db2CreateTable(context, element)
    is Db2TableColumn -> Db2CreateTableColumn(context, element)
    is Db2Index -> Db2CreateIndex(context, element)
    is Db2Sequence -> Db2CreateSequence(context, element)
    is Db2View -> Db2CreateView(context, element)
    is Db2LikeDefType -> Db2CreateDefType(context, element)
    is Db2LikeVariable -> Db2CreateVariable(context, element)
    is Db2LikeRoutine -> Db2CreateRoutine(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * The alteration is chosen by its source element's type, and elements.cast(e) narrows it to that
   * type for the producer. Only Db2Routine gets the Db2 alter producer here; a Db2Method matches
   * no branch and goes to the base helper.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is Db2Table -> Db2AlterTable(context, elements.cast(e))
      is Db2TableColumn -> Db2AlterTableColumn(context, elements.cast(e))
      is Db2Sequence -> Db2AlterSequence(context, elements.cast(e))
      is Db2Routine -> Db2AlterRoutine(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Db2Method must stay before Db2LikeRoutine, because a method is also a like-routine and the
   * first matching branch wins.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is Db2Method -> Db2DropMethod(context, element)
    is Db2LikeRoutine -> Db2DropRoutine(context, element)
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * User types and variables get their own kind words; every other kind comes from the base
   * helper.
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is Db2LikeDefType -> "type"
    is Db2LikeVariable -> "variable"
    else -> super.kindName(element)
  }
}

/** `rename <kind> <old> to <new>`. */
internal fun AlterProducerBase<*>.simpleRename(kind: String) = newCoding {
  +"rename" + kind + fqName() + "to" + toNameScr()
}
