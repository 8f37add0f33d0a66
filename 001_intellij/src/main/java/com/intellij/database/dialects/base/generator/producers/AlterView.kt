package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/**
 * The change of a view (or what is made like one): a changed query ([DEFINITION_FLAG_ID]) writes it anew, or, flagged
 * [RECREATE_FLAG_ID], drops and creates it; the other changes as the dialect's producer writes them.
 */
open class AlterView<E : BasicElement?>(context: ScriptingContext, elements: ElementAlteration<out E & Any>) :
  AlterProducerBase<E & Any>(context, elements) {
  init {
    flags.add(DEFINITION_FLAG_ID, checkQuery())
  }

  /** Whether the query changed. */
  open fun checkQuery(): Boolean = !equalOrMissingQuery(this)

  fun equalOrMissingQuery(data: AlterData<*>): Boolean = equalOrMissingContent(data, data.element, data.to)

  override fun computeAlterField(f: BasicMetaField<E & Any>): Boolean? =
    if (f.id.name == "sourceText") null else super.computeAlterField(f)

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> =
    if (prop == DEFINITION_FLAG_ID) SUPPORTED else super.canAlter(prop)

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? = when {
    isEmpty -> null
    flags[RECREATE_FLAG_ID] -> registerDropCreate(generator, root)
    else -> registerThis(generator, root)
  }

  override fun produceOrderedFlags(produced: MutableSet<BasicMetaId>) {
    super.produceOrderedFlags(produced)
    produced.add(RECREATE_FLAG_ID)
    if (flags[DEFINITION_FLAG_ID] && produced.add(DEFINITION_FLAG_ID)) produceAlterQuery()
  }

  open fun produceAlterQuery() = produceCreateOrReplace(true)

  override fun produceRename() = newCoding { +"alter" + context.helper.kindName(element) + fqName() + "rename to" + toNameScr() }
}

/** Whether an element is changed in [to] (or has nothing to change into). */
fun isAlteredTo(from: BasicElement, to: BasicElement?): Boolean =
  to == null || own(BasicModelFactory.properties(from)) != own(BasicModelFactory.properties(to))

private fun own(properties: Map<String, Any?>) = properties.filterValues { it !is BasicElement }
