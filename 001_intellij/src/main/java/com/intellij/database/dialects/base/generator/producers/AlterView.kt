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
import com.intellij.database.script.generator.ScriptingOptionStatic

/**
 * The change of a view (or what is made like one): a changed query ([DEFINITION_FLAG_ID]) replaces it, or, flagged
 * [RECREATE_FLAG_ID], drops and creates it anew; the other changes as the dialect's producer writes them.
 */
abstract class AlterView<E : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out E>) :
  AlterProducerBase<E>(context, elements) {
  init {
    flags.add(DEFINITION_FLAG_ID, checkQuery())
  }

  /** Whether the query changed. */
  open fun checkQuery(): Boolean = !equalOrMissingQuery(this)

  override fun computeAlterField(f: BasicMetaField<E>): Boolean? =
    if (f.id.name == "sourceText") null else super.computeAlterField(f)

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> =
    if (prop == DEFINITION_FLAG_ID) SUPPORTED else super.canAlter(prop)

  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? = when {
    isEmpty -> null
    flags[RECREATE_FLAG_ID] -> registerDropCreate(generator, root)
    else -> registerThis(generator, root)
  }

  /** Registers the changes of the children (matched by name and kind) under [parent]. */
  fun registerChildren(generator: BaseAlterGenerator, parent: Operation) {
    val targets = childrenOf(to)
    for (child in childrenOf(element)) {
      val target = targets.firstOrNull { it.name == child.name && it.javaClass == child.javaClass } ?: continue
      context.helper.createAlterProducer(context, ElementAlteration(child, target)).register(generator, parent)
    }
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      DEFINITION_FLAG_ID -> produceAlterQuery()
      RECREATE_FLAG_ID -> {}
      else -> super.produceFlag(id, produced)
    }
  }

  open fun produceAlterQuery() = produceCreateOrReplace(true)

  /** The create statement of the new view: `create or replace` when [orReplace]. */
  fun produceCreateOrReplace(orReplace: Boolean) {
    if (orReplace) orReplaceScript() else (context.helper.createProducer(context, to) as? CreateProducerBase<*>)?.produceCreate()
  }

  fun fqFromName(): String = fqName()

  fun ifExists(): String? = if (options[ScriptingOptionStatic.IF_EXISTS]) "if exists" else null

  /** A flag read as a call (`isAnyRename()`). */
  operator fun Boolean.invoke(): Boolean = this
}

/** Whether the old and the new view have the same query, or one has none. */
fun equalOrMissingQuery(producer: AlterData<*>): Boolean = equalOrMissingContent(producer, producer.element, producer.to)

/** Whether an element is changed in [to] (or has nothing to change into). */
fun isAlteredTo(from: BasicElement, to: BasicElement?): Boolean =
  to == null || own(BasicModelFactory.properties(from)) != own(BasicModelFactory.properties(to))

private fun own(properties: Map<String, Any?>) = properties.filterValues { it !is BasicElement }

/** The child elements of an element: what its families hold. */
private fun childrenOf(e: BasicElement): List<BasicElement> =
  e.javaClass.interfaces.flatMap { it.methods.toList() }
    .filter { it.parameterCount == 0 && Iterable::class.java.isAssignableFrom(it.returnType) && it.name != "getChildren" }
    .distinctBy { it.name }
    .flatMap { (it.invoke(e) as? Iterable<*>)?.filterIsInstance<BasicElement>() ?: emptyList() }
