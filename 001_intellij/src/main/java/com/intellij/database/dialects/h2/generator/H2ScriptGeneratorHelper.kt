/*
 * Chooses, for each H2 model element, the producer that writes its create, alter or drop script
 * and the kind name used for it, handing every unmatched type to the base ScriptGeneratorHelper.
 * Each when takes the first matching branch, so an element implementing two of the tested
 * interfaces gets the earlier one. Roles reuse one H2RoleProducer wrapped in CapableCreate,
 * CapableAlter or CapableDrop.
 */
package com.intellij.database.dialects.h2.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.*
import com.intellij.database.dialects.h2.generator.producers.*
import com.intellij.database.dialects.h2.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** H2's script generator: its elements to their producers. */
class H2ScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.H2) {
  override fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is H2Table -> CreateTable(context, element)
    is H2TableColumn -> CreateLikeColumn(context, element)
    is H2Index -> CreateIndex(context, element)
    is H2Sequence -> CreateSequence(context, element)
    is H2Aggregate -> H2CreateAggregate(context, element)
    is H2Routine -> CreateRoutine<H2Routine>(context, element)
    is H2DomainCheck -> H2CreateDomainCheck(context, element)
    is H2User -> H2CreateUser(context, element)
    is H2Role -> CapableCreate(context, element, H2RoleProducer())
    else -> super.createProducerImpl(context, element)
  }

  /**
   * Dispatches on the alteration's sourceElement and retypes the alteration with cast(e); indexes,
   * domain checks and users have no branch here and fall through to super.
   */
  override fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    when (val e = elements.sourceElement) {
      is H2Table -> AlterTable(context, elements.cast(e))
      is H2TableColumn -> H2AlterTableColumn(context, elements.cast(e))
      is H2Sequence -> H2AlterSequence(context, elements.cast(e))
      is H2Aggregate -> H2AlterAggregate(context, elements.cast(e))
      is H2Routine -> H2AlterRoutine(context, elements.cast(e))
      is H2Constant -> H2AlterConstant(context, elements.cast(e))
      is H2Role -> CapableAlter(context, elements.cast(e), H2RoleProducer())
      else -> super.createAlterProducerImpl(context, elements)
    }

  /**
   * Routines are called "alias" here, matching H2's CREATE ALIAS for Java functions.
   */
  override fun kindName(element: BasicElement): String = when (element) {
    is H2Aggregate -> "aggregate"
    is H2Routine -> "alias"
    else -> super.kindName(element)
  }

  /**
   * Both H2Routine and H2Aggregate extend BasicRoutine, so the cast on this shared branch cannot
   * fail.
   */
  override fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is H2Role -> CapableDrop(context, element, H2RoleProducer())
    is H2Routine, is H2Aggregate -> DropRoutine(context, element as com.intellij.database.model.basic.BasicRoutine)
    else -> super.createDropProducerImpl(context, element)
  }
}
