package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.ModelFacade
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import com.intellij.database.script.generator.ScriptingOptionStatic

// ---- create ----

interface CreateProducer<E : BasicElement> {
  fun register(generator: BaseCreateGenerator, root: Operation): Operation
}

/** What a create producer writes about: its element in its context. */
open class CreateData<E : BasicElement>(context: ScriptingContext, element: E) : ElementProducer<E>(context, element) {
  fun name(): String? = element.name

  /** The qualified name a reference points at. */
  fun name(ref: com.intellij.database.model.properties.BasicReferenceInfo<*>?): String? = ref?.let { name(this, it) }
}

abstract class CreateProducerBase<E : BasicElement>(context: ScriptingContext, element: E) : CreateData<E>(context, element), CreateProducer<E> {
  val data: CreateData<E> get() = this

  open val createStatementPrefix: String get() = if (context.orReplace) "create or replace" else "create"

  open fun produceCreate() = context.errorComment("cannot create ${context.helper.kindName(element)} ${fqName()}")

  open fun canCreate(): VersionedCapability<Boolean> = SUPPORTED

  open fun produceComment(exists: Boolean, comment: String?) = commentStatement(context.helper.kindName(element), comment)

  open fun canComment(): VersionedCapability<Boolean> = SUPPORTED
  open fun canCreateAlone(): VersionedCapability<Boolean> = SUPPORTED
  open fun canCreateWith(prop: BasicMetaId): VersionedCapability<Boolean> = SUPPORTED
  open fun isConditional(id: BasicMetaId): Boolean = false
  open fun revisedSource(): com.intellij.database.model.properties.CompositeText? = null

  open fun produceCommentIfSupported(exists: Boolean, comment: String?) {
    if (comment != null && canComment()[task.version]) produceComment(exists, comment)
  }

  open fun produce() {
    if (!canCreate()[task.version]) return context.errorComment("cannot create ${context.helper.kindName(element)} ${fqName()}")
    produceCreate()
    produceCommentIfSupported(false, element.comment)
  }

  override fun register(generator: BaseCreateGenerator, root: Operation): Operation = registerThis(generator, root)

  /** The step this producer registered (its children are written within its statement). */
  var operation: Operation? = null
    private set

  fun registerThis(generator: BaseCreateGenerator, root: Operation): Operation = root.add(Operation(this) { produce() }).also { operation = it }

  /** What the element writes into its parent's statement (a column's clauses in its table's create). */
  open fun produceNestedOps(indent: Boolean) {}
}

/** An element that the dialect has no producer for: its source, else an error marker. */
open class CreateOther<E : BasicElement>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  override fun produceCreate() = newCoding {
    sourceOr(element) { +"create" + context.helper.kindName(element) + fqName() + { error("cannot create ${context.helper.kindName(element)}") } }
  }
}

// ---- alter ----

class FlagValue(val id: BasicMetaId, val v: Boolean)

class AlterFlags {
  private val values = LinkedHashMap<BasicMetaId, Boolean>()

  fun add(id: BasicMetaId, value: Boolean) {
    values[id] = value
  }

  operator fun get(id: BasicMetaId): Boolean = values[id] == true

  fun all(): List<FlagValue> = values.map { FlagValue(it.key, it.value) }
}

/** What an alter producer writes about: the element before ([element]) and after ([to]), and the changes ([flags]). */
open class AlterData<E : BasicElement>(context: ScriptingContext, val elements: ElementAlteration<out E>) :
  ElementProducer<E>(context, elements.sourceElement) {
  val to: E = elements.targetElement
  val flags = AlterFlags()

  val isAnyRename: Boolean get() = flags[BasicModNamedElement.NAME]
  val isEmpty: Boolean @JvmName("isEmptyFlags") get() = flags.all().none { it.v }

  /** The name (and whether it is written as is) the element goes by while it is recreated. */
  var tmpName: Pair<String?, Boolean>? = null

  fun isEmpty(): Boolean = isEmpty

  @JvmName("anyRename")
  fun isAnyRename(): Boolean = isAnyRename

  fun fqToName(): String = to.currentScopeName()
  fun fqFromName(): String = element.currentScopeName()
  fun ifExists(): String? = if (options[ScriptingOptionStatic.IF_EXISTS]) "if exists" else null
  fun fromNameScr(): String = nameScr()
  fun toNameScr(): String = context.namingService.quote(to.name ?: "???", false)

  /** The default answer for a change: rename and comment through the producer, the rest cannot be scripted. */
  fun produceFlagDefault(producer: AlterProducerBase<E>?, id: BasicMetaId) {
    when {
      producer != null && id == BasicModNamedElement.NAME && producer.canRename()[task.version] -> producer.produceRename()
      producer != null && id == BasicModNamedElement.COMMENT && producer.canAlterComment()[task.version] -> producer.produceAlterComment()
      else -> context.helper.produceAlterNotSupported(this, id)
    }
  }
}

abstract class AlterProducerBase<E : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out E>) :
  AlterData<E>(context, elements), AlterFlagProducer {
  val data: AlterData<E> get() = this
  private var operation: Operation? = null

  companion object {
    @JvmField val CHILDREN_FLAG_ID: BasicMetaPropertyId<Boolean> = BasicMetaPropertyId.of("#children")
  }

  init {
    val before = BasicModelFactory.properties(element)
    val after = BasicModelFactory.properties(to)
    for (key in (before.keys + after.keys)) {
      val v = before[key] ?: after[key]
      if (v is BasicElement || v is Iterable<*> || v is com.intellij.database.model.properties.BasicReferenceInfo<*>) continue
      val computed = computeAlterField(BasicMetaField(BasicMetaPropertyId<Any>(key)))
      if (computed != null) flags.add(BasicMetaId(key), computed)
    }
  }

  /** Marks a change of password (the model keeps it under [id]). */
  fun computePasswordFlag(id: BasicMetaId) {
    flags.add(id, BasicModelFactory.properties(element)[id.name] != BasicModelFactory.properties(to)[id.name])
  }

  /** Whether a property changed; null leaves it out of the alteration. */
  open fun computeAlterField(f: BasicMetaField<E>): Boolean? =
    BasicModelFactory.properties(element)[f.id.name] != BasicModelFactory.properties(to)[f.id.name]

  /** Marks a change of the property or reference [id]. */
  fun computeFlag(id: BasicMetaId) {
    flags.add(id, BasicMetaProperty.valueOf(element, id) != BasicMetaProperty.valueOf(to, id))
  }

  open fun canRename(): VersionedCapability<Boolean> = SUPPORTED
  open fun canAlterComment(): VersionedCapability<Boolean> = SUPPORTED
  open fun canAlterAnything(): VersionedCapability<Boolean> = SUPPORTED

  /** Whether a definition is written in its compact form. */
  open fun forceCompactSource(): Boolean = options[com.intellij.database.script.generator.ScriptingOptionStatic.USE_COMPACT_DEFINITION]

  open fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> = when (prop) {
    BasicModNamedElement.NAME -> canRename()
    BasicModNamedElement.COMMENT -> canAlterComment()
    else -> UNSUPPORTED
  }

  open fun produceRename() = context.helper.produceAlterNotSupported(this, BasicModNamedElement.NAME)
  open fun produceAlterComment() = context.helper.produceAlterNotSupported(this, BasicModNamedElement.COMMENT)

  /** What [produceFlag] does unless a producer writes the change itself. */
  fun defaultProduceFlag(id: BasicMetaId) = produceFlagDefault(this, id)

  fun produceFlagIfSet(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (flags[id] && produced.add(id)) produceFlag(id, produced)
  }

  open fun produceOrderedFlags(produced: MutableSet<BasicMetaId>) {
    produceFlagIfSet(BasicModNamedElement.NAME, produced)
  }

  open fun produceAlter() {
    val produced = LinkedHashSet<BasicMetaId>()
    produceOrderedFlags(produced)
    for (f in flags.all()) {
      if (f.v && produced.add(f.id)) produceFlag(f.id, produced)
    }
  }

  open fun register(generator: BaseAlterGenerator, root: Operation): Operation? =
    if (isEmpty) null else registerThis(generator, root)

  /** The element written anew with `create or replace` (its compact definition where [compact]). */
  open fun produceCreateOrReplace(compact: Boolean) = orReplaceScript()

  fun registerThis(generator: BaseAlterGenerator, root: Operation): Operation =
    root.add(Operation(this) { produceAlter() }).also { operation = it }

  /** Registers under [operation] the alterations of the element's children. */
  fun registerChildren(generator: BaseAlterGenerator, operation: Operation) {
    for (child in context.bySource.keys.filter { it.parent === element }) {
      val delta = context.bySource[child] as? ElementAlteration<*> ?: continue
      generator.taken += delta
      context.helper.createAlterProducer(context, delta).register(generator, operation)
    }
  }

  /** Hands the steps registered under this one to [f], which writes them: they are not written again. */
  fun processOperationsNoDeps(f: (Operation) -> Unit) {
    operation?.children?.forEach {
      f(it)
      it.isProvided = true
    }
  }

  fun dropProducer(e: BasicElement): DropProducer<*> = context.helper.createDropProducer(context, e)

  fun produceCreate(e: BasicElement) {
    (context.helper.createProducer(context, e) as? CreateProducerBase<*>)?.produce()
  }


  /** The element is dropped and created anew. */
  fun registerDropCreate(generator: BaseAlterGenerator, root: Operation): Operation? {
    generator.makeDropOperation(element, root, false)
    return generator.makeCreateOperation(to, root, false)
  }
}

/** A change of an element that the dialect has no producer for. */
open class AlterUnknown<E : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out E>) : AlterProducerBase<E>(context, elements)

// ---- drop and truncate ----

interface DropProducer<E : BasicElement> {
  fun register(root: Operation): Operation

  /** Writes the drop now. */
  fun produce() = register(Operation()).produce()
}

open class DropData<E : BasicElement>(context: ScriptingContext, element: E) : ElementProducer<E>(context, element) {
  fun ifExists(): String? = if (options[ScriptingOptionStatic.IF_EXISTS]) "if exists" else null
}

open class DropProducerBase<E : BasicElement>(context: ScriptingContext, element: E) : DropData<E>(context, element), DropProducer<E> {
  open fun canDrop(): VersionedCapability<Boolean> = SUPPORTED

  open fun produceDrop() = newCoding {
    +"drop" + context.helper.kindName(element) + ifExists() + fqName()
  }

  override fun register(root: Operation): Operation = root.add(Operation(this) {
    if (canDrop()[task.version]) produceDrop() else context.errorComment("cannot drop ${context.helper.kindName(element)} ${fqName()}")
  })
}

open class DropTable<E : BasicElement>(context: ScriptingContext, element: E) : DropProducerBase<E>(context, element)

open class TruncateProducer<E : BasicElement>(context: ScriptingContext, element: E) : ElementProducer<E>(context, element) {
  open fun produceTruncate() = newCoding { +"truncate table" + fqName() }
}

// ---- producers made of capabilities (one object for create, alter and drop of a kind) ----

open class BasicElementProducerBase<E : BasicElement>

interface CreateCapableProducerBase<E : BasicElement> {
  fun produceCreate(data: CreateData<E>)

  fun canCreateWith(data: CreateData<E>, prop: BasicMetaId): VersionedCapability<Boolean> = SUPPORTED
}

interface CreateCommentCapable<E : BasicElement> {
  fun produceComment(data: CreateData<E>, comment: String?)
}

interface DropCapableProducerBase<E : BasicElement> {
  fun produceDrop(data: DropData<E>)
}

/** The create producer of a capability producer. */
class CapableCreate<E : BasicElement>(context: ScriptingContext, element: E, private val p: CreateCapableProducerBase<E>) :
  CreateProducerBase<E>(context, element) {
  override fun produceCreate() = p.produceCreate(this)
  override fun canComment(): VersionedCapability<Boolean> = if (p is CreateCommentCapable<*>) SUPPORTED else UNSUPPORTED
  override fun canCreateWith(prop: BasicMetaId): VersionedCapability<Boolean> = p.canCreateWith(this, prop)

  @Suppress("UNCHECKED_CAST")
  override fun produceComment(exists: Boolean, comment: String?) {
    (p as? CreateCommentCapable<E>)?.produceComment(this, comment)
  }
}

/** The alter producer of a capability producer. */
class CapableAlter<E : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out E>, private val p: AlterCapableProducerBase<E>) :
  AlterProducerBase<E>(context, elements) {
  init {
    // where the model's meta model knows the kind, the producer tells what changed, property by property
    metaProperties()?.forEach { prop -> p.checkAlterPropertyFlag(this, prop)?.let { flags.add(it.id, it.v) } }
  }

  private fun metaProperties(): List<BasicMetaProperty<E, *>>? = ModelFacade.forDbms(context.helper.dbms)?.metaModel?.properties(element)

  override fun computeAlterField(f: BasicMetaField<E>): Boolean? = if (metaProperties() != null) null else super.computeAlterField(f)

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> = p.canAlter(this, prop)

  override fun produceAlter() = p.produceAlter(this)

  /** Writes every change that is set. */
  fun produceAllFlags() = super.produceAlter()

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    if (!p.canAlter(this, id)[task.version]) context.helper.produceAlterNotSupported(this, id)
    else p.produceFlag(this, id, produced)
  }
}

/** The drop producer of a capability producer. */
class CapableDrop<E : BasicElement>(context: ScriptingContext, element: E, private val p: DropCapableProducerBase<E>) :
  DropProducerBase<E>(context, element) {
  override fun produceDrop() = p.produceDrop(this)
}
