/*
 * Maps Sybase ASE model elements to create, alter and drop producers, and names their kinds.
 * Logins go through the generic CapableCreate, CapableAlter and CapableDrop wrappers, each given a
 * new AseLoginProducer. The other kinds use ASE-specific producers, and anything unmatched falls
 * back to the base ScriptGeneratorHelper. Names are never case-folded.
 */
package com.intellij.database.dialects.sybase.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.sybase.generator.producers.*
import com.intellij.database.dialects.sybase.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** Sybase ASE's script generator: its elements to their producers. */
class AseScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.SYBASE) {
  /**
   * Procedures are created with the generic CreateRoutine, while procedure groups have their own
   * producer.
   */
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is AseLogin -> CapableCreate(context, element, AseLoginProducer())
    is AseUser -> AseCreateUser(context, element)
    is AseDatabase -> AseCreateDatabase(context, element)
    is AseProcedureGroup -> AseCreateProcedureGroup(context, element)
    is AseProcedure -> CreateRoutine<AseProcedure>(context, element)
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Every kind with an ASE create producer here also has an ASE alter producer. Login alteration
   * shares the capable-producer pattern used for create.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is AseLogin -> CapableAlter(context, elements.cast(e), AseLoginProducer())
      is AseUser -> AseAlterUser(context, elements.cast(e))
      is AseDatabase -> AseAlterDatabase(context, elements.cast(e))
      is AseProcedureGroup -> AseAlterProcedureGroup(context, elements.cast(e))
      is AseProcedure -> AseAlterProcedure(context, elements.cast(e))
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Only logins have an ASE-specific drop; every other element uses the base drop producer.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is AseLogin -> CapableDrop(context, element, AseLoginProducer())
    else -> super.createDropProducerImpl(context, element)
  }

  /**
   * A user flagged isGroup is named "group". Procedure groups and single procedures are both named
   * "procedure".
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is AseLogin -> "login"
    is AseUser -> if (element.isGroup) "group" else "user"
    is AseDatabase -> "database"
    is AseProcedureGroup, is AseProcedure -> "procedure"
    is AseTrigger -> "trigger"
    else -> super.kindName(element)
  }

  /**
   * Names keep their case.
   */
  override fun foldName(name: String): String = name
}
