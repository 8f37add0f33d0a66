/*
 * Supplies the base producers that write create, alter, rename and drop statements for tables,
 * columns, indices, checks, views, sequences and routines, and dialects override their open hooks.
 * During planning a table registers its columns, so that columns written inside its column list
 * are marked provided and the others are left to their own producers. Alter producers say which
 * changed properties they handle through canAlter and write each one through produceFlag. A
 * producer that writes several related properties as one change adds all of them to the produced
 * set, so none of them is written a second time. A routine records at construction whether its
 * signature or body changed, and answers such a change with a create-or-replace script.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicModSequence
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.model.properties.ColumnKind
import com.intellij.database.script.generator.ScriptLocus
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import java.math.BigInteger

/**
 * Ids of pseudo-properties that alter producers keep in their flags beside the model's real
 * properties; AlterRoutine treats the definition and signature ids as a single change.
 */
@JvmField val DEFINITION_FLAG_ID: BasicMetaPropertyId<Boolean> = BasicMetaPropertyId.of("#definition")
@JvmField val SIGNATURE_FLAG_ID: BasicMetaPropertyId<Boolean> = BasicMetaPropertyId.of("#signature")
@JvmField val RECREATE_FLAG_ID: BasicMetaPropertyId<Boolean> = BasicMetaPropertyId.of("#recreate")

// ---- tables and columns ----

open class CreateTable<E : BasicTable>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /** Clauses after the column list. */
  open fun produceFooter() {}

  /** Items of the column list after the columns (each followed by a comma). */
  open fun generateAdditionalTableItems() {}

  /** Columns that come with the table (not written) or are written after it (not in its column list). */
  private val notListed = HashSet<BasicElement>()

  /** `create table <name>`. */
  open fun header(): String? = listOfNotNull(createStatementPrefix, if (element.isTemporary) "temporary" else null, "table", fqName()).joinToString(" ")

  // Open as an extension so that a dialect can write more than the single header string.
  open fun ScriptingContext.NewCodingAdapter.produceHeader() {
    +header()
  }

  /** Whether the columns are written as statements of their own after the table's. */
  open fun shouldProduceChildren(): Boolean = false

  /** The column's step within the table's: a provided column comes with the table. */
  open fun registerColumn(generator: BaseCreateGenerator, column: BasicTableOrViewColumn, root: Operation): Operation? =
    generator.prepareElement(column, root, false)

  // Registers the table first, so that each column's step hangs under the table's operation.
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val operation = super.register(generator, root)
    for (column in element.columns) {
      // A column with no step is skipped here and so stays in the column list.
      val op = registerColumn(generator, column, operation) ?: continue
      // A column already provided by another statement, or written by its own statement for this
      // dialect, is kept out of the list; any other column is marked provided, because the table's
      // statement writes it and its own create must not be written again.
      if (op.isProvided || shouldProduceChildren()) notListed += column
      else op.isProvided = true
    }
    return operation
  }

  // Writes `create table <name> (`, then one indented line per listed column ending in a comma,
  // then the additional items and `)`.
  override fun produceCreate() = newCoding {
    produceHeader()
    newLine()
    +"("
    indent()
    val columns = element.columns.filter { it !in notListed }
    // Column producers run with the IN_TABLE locus, so that they can write the in-list form; the
    // previous locus is put back afterwards.
    val saved = context.locus
    context.locus = ScriptLocus.IN_TABLE
    columns.forEachIndexed { i, column ->
      newLine()
      val producer = context.helper.createProducer(context, column)
      // Only a CreateLikeColumn producer gives the full specification; any other producer gets
      // just the scripted type.
      val spec = (producer as? CreateLikeColumn<*>)?.makeColumnSpecification() ?: script(column.dasType)
      appendSimple(quote(column) + " " + spec)
      (producer as? CreateProducerBase<*>)?.produceNestedOps(false)
      -","
    }
    context.locus = saved
    withNewLines { generateAdditionalTableItems() }
    // Every item ends in a comma, so the last one is removed; for example, `a int,` and `b text,`
    // leave `b text` without a comma before the `)`.
    builder.removeSuffixFromTheLastLine(',')
    unindent()
    newLine()
    appendSimple(")")
    // Footer clauses come after the closing parenthesis.
    produceFooter()
  }

  // Listed columns had no statement of their own, so their comments are written here, after the
  // table's statement.
  override fun produce() {
    super.produce()
    for (column in element.columns.filter { it !in notListed }) {
      (context.helper.createProducer(context, column) as? CreateProducerBase<*>)?.produceCommentIfSupported(false, column.comment)
    }
  }
}

open class CreateLikeColumn<E : BasicTableColumn>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /** The column's type with what belongs to it. */
  open fun generalColumnSpecification(): String = context.typeScript(element.dasType)

  /**
   * Example: an int column with default 0, a null or NORMAL kind and not-null set gives `int
   * default 0 not null`; any other column kind gets no default clause.
   */
  open fun makeNormalColumnSpecification(): String? {
    var spec = generalColumnSpecification()
    val default = element.defaultExpression
    if (default != null && (element.columnKind == null || element.columnKind == ColumnKind.NORMAL)) spec += " default $default"
    if (element.isNotNull) spec += " not null"
    return spec
  }

  /** Everything written after the column's name. */
  open fun makeColumnSpecification(): String? = makeNormalColumnSpecification()

  /**
   * Used when the column is not written inside its table's list: `alter table <table> add <name>
   * <specification>`, with `???` when there is no parent.
   */
  override fun produceCreate() = newCoding {
    +"alter table" + (element.parent?.currentScopeName() ?: "???") + "add" + nameScr() + makeColumnSpecification()
  }
}

open class AlterTable<E : BasicTable>(context: ScriptingContext, elements: ElementAlteration<out E>) : AlterProducerBase<E>(context, elements) {
  /**
   * Starts a statement with the table's new name (fqToName), the one it has after any rename.
   */
  fun ScriptingContext.NewCodingAdapter.alterTable(): ScriptingContext.NewCodingAdapter = +"alter table" + fqToName()

  /**
   * The rename must address the table by its old name.
   */
  override fun produceRename() = newCoding { +"alter table" + fqName() + "rename to" + toNameScr() }
}

open class AlterTableColumn<E : BasicTableColumn>(context: ScriptingContext, elements: ElementAlteration<out E>) :
  AlterProducerBase<E>(context, elements) {
  /**
   * Takes the parent of the new column; gives `???` when there is no parent.
   */
  fun tableName(): String = to.parent?.currentScopeName() ?: "???"

  /**
   * Addresses the column by its new name, for statements written after a rename.
   */
  fun ScriptingContext.NewCodingAdapter.alterColumn(): ScriptingContext.NewCodingAdapter =
    +"alter table" + tableName() + "alter column" + toNameScr()

  /**
   * Addresses the column by its old name.
   */
  fun ScriptingContext.NewCodingAdapter.alterFromColumn(): ScriptingContext.NewCodingAdapter =
    +"alter table" + tableName() + "alter column" + nameScr()

  /**
   * Type, nullability, default and auto-increment are altered here; every other property is left
   * to the base rules.
   */
  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> = when (prop) {
    BasicModTableColumn.STORED_TYPE, BasicModTableColumn.NOT_NULL, BasicModTableColumn.DEFAULT_EXPRESSION, BasicModTableColumn.AUTO_INC -> SUPPORTED
    else -> super.canAlter(prop)
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      BasicModTableColumn.STORED_TYPE -> produceAlterType()
      BasicModTableColumn.NOT_NULL -> produceAlterNullable()
      BasicModTableColumn.DEFAULT_EXPRESSION -> produceAlterDefault()
      // Auto-increment and sequence identity are one change: both go into the produced set, so the
      // second flag is not handled again.
      BasicModTableColumn.AUTO_INC, BasicModTableColumn.SEQUENCE_IDENTITY -> {
        produced += BasicModTableColumn.AUTO_INC
        produced += BasicModTableColumn.SEQUENCE_IDENTITY
        if (checkAlterAutoInc()) produceAlterAutoInc()
      }
      else -> super.produceFlag(id, produced)
    }
  }

  /**
   * A change in sequence identity alone, with the same auto-increment setting, writes nothing.
   */
  open fun checkAlterAutoInc(): Boolean = element.isAutoInc != to.isAutoInc

  /** `alter table ... alter column <name>` in the form of a call. */
  @JvmName("alterColumnOf")
  fun alterColumn(coding: ScriptingContext.NewCodingAdapter): ScriptingContext.NewCodingAdapter = coding.alterColumn()

  /**
   * `rename column <old> to <new>`, on the table found through the new column.
   */
  override fun produceRename() = newCoding { +"alter table" + tableName() + "rename column" + nameScr() + "to" + toNameScr() }
  open fun produceAlterType() = newCoding { alterColumn() + "set data type" + script(to.dasType) }
  open fun produceAlterNullable() = newCoding { alterColumn() + (if (to.isNotNull) "set not null" else "drop not null") }
  open fun produceAlterDefault() = newCoding {
    // A null new default gives `drop default`.
    alterColumn() + (to.defaultExpression?.let { "set default $it" } ?: "drop default")
  }
  /**
   * The base class cannot alter auto-increment and reports it through the helper.
   */
  open fun produceAlterAutoInc() = context.helper.produceAlterNotSupported(this, BasicModTableColumn.AUTO_INC)
}

// ---- indices, checks, views ----

open class CreateIndex<E : BasicIndex>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /**
   * Whether the statement reads `on table <t>` rather than `on <t>`.
   */
  open fun addTableWord(): Boolean = false

  /** Clauses after the column list. */
  open fun appendProperties() {}

  /** Clauses about where the index lies (after its columns). */
  open fun onTableClause() {}

  /**
   * The indexed column names, quoted and joined inside parentheses.
   */
  open fun columnList() {
    sqlClause { -"(" - element.colNames.joined { +quote(it, false) } - ")" }
  }

  /** Columns carried in the index besides its keys. */
  open fun includeClause() {}

  /**
   * The include clause comes before the other properties.
   */
  open fun otherClauses() {
    includeClause()
    appendProperties()
  }

  /** What follows the index name. */
  open fun indexStatementTail() {
    // The order is: columns, then the on-table clause, then the other clauses.
    columnList()
    onTableClause()
    otherClauses()
  }

  /**
   * `create [unique] index <name> on [table] <table>`, followed by the tail; `???` stands in when
   * there is no parent.
   */
  override fun produceCreate() = newCoding {
    +"create" + (if (element.isUnique) "unique" else null) + "index" + nameScr() + "on" + (if (addTableWord()) "table" else null) +
    (element.parent?.currentScopeName() ?: "???")
    indexStatementTail()
  }
}

open class CreateCheck<E : BasicCheck>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /**
   * `alter table <t> add constraint <name> check (<predicate>)`; orError marks a missing predicate
   * with the message given.
   */
  override fun produceCreate() = newCoding {
    +"alter table" + (element.parent?.currentScopeName() ?: "???") + "add constraint" + nameScr() - " check (" -
    orError(element.predicate, "no predicate") - ")"
  }
}

open class CreateView<E : BasicView>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /**
   * Writes the stored source unless the compact form is asked for; with no source, writes the
   * compact definition or `???` marked as missing source code.
   */
  override fun produceCreate() = newCoding { sourceOrCompact(element) }

  /** Whether `create or replace` is written from the compact definition rather than the stored source. */
  open fun createOrReplaceRequiresCompact(): Boolean = false
}

// ---- sequences ----

open class CreateSequence<E : BasicModSequence>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element) {
  /** The numbering clauses of a sequence or identity; a start at the minimum and an increment of one are left out. */
  open fun gatherSequenceIdentityParameters(sequence: BasicElement, forAlter: Boolean, out: MutableList<String>) {
    // The identity is read from a sequence or from a table column; any other element, or one with
    // no identity, adds nothing.
    val identity = when (sequence) {
      is BasicModSequence -> sequence.sequenceIdentity
      is BasicTableColumn -> sequence.sequenceIdentity
      else -> null
    } ?: return
    // Example: start 1, min 1, increment 1, max 100 gives only `minvalue 1` and `maxvalue 100`.
    identity.start?.takeIf { it != identity.min }?.let { out += "start with $it" }
    identity.increment.takeIf { it != BigInteger.ONE }?.let { out += "increment by $it" }
    identity.min?.let { out += "minvalue $it" }
    identity.max?.let { out += "maxvalue $it" }
  }

  /**
   * The same clauses for this producer's element, in their create form.
   */
  open fun gatherSequenceIdentityParameters(sequence: E, parameters: MutableList<String>) =
    gatherSequenceIdentityParameters(sequence, false, parameters)

  /**
   * Writes `create sequence <name>`, followed by each clause as a word of its own, for example
   * `start with 5 minvalue 1`.
   */
  override fun produceCreate() = newCoding {
    val params = ArrayList<String>()
    gatherSequenceIdentityParameters(element, params)
    +createStatementPrefix + "sequence" + fqName()
    params.forEach { +it }
  }
}

open class AlterSequence<E : BasicModSequence>(context: ScriptingContext, elements: ElementAlteration<out E>) :
  AlterProducerBase<E>(context, elements) {
  open val startValueSupported: VersionedCapability<Boolean> get() = SUPPORTED

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> = when (prop) {
    BasicModSequence.SEQUENCE_IDENTITY -> SUPPORTED
    BasicModSequence.START_VALUE -> startValueSupported
    else -> super.canAlter(prop)
  }

  /**
   * Comparing identities also sets the START_VALUE flag whenever the two starts differ.
   */
  override fun computeAlterField(f: BasicMetaField<E>): Boolean? {
    if (f.id == BasicModSequence.SEQUENCE_IDENTITY) {
      val s1 = element.sequenceIdentity
      val s2 = to.sequenceIdentity
      flags.add(BasicModSequence.START_VALUE, s1?.start != s2?.start)
      // The identity counts as changed when the two differ apart from the next value, or when
      // their next values differ.
      return !SequenceIdentity.equalsIgnoreNext(s1, s2) || s1?.next != s2?.next
    }
    return super.computeAlterField(f)
  }

  /** Renames first, then writes the numbering changes as one statement. */
  override fun produceOrderedFlags(produced: MutableSet<BasicMetaId>) {
    // Renames and the other ordered flags are written first, so that fqToName below names the
    // renamed sequence.
    super.produceOrderedFlags(produced)
    if (!flags[BasicModSequence.SEQUENCE_IDENTITY] && !flags[BasicModSequence.START_VALUE]) return
    // Both flags are marked produced, so the per-flag step does not write them again.
    produced += BasicModSequence.SEQUENCE_IDENTITY
    produced += BasicModSequence.START_VALUE
    newCoding {
      +"alter sequence" + fqToName()
      // Records the length after the header, so that a statement which gained no clause can be
      // dropped.
      val length = builder.length
      produceAlterStartValueClause()
      val s1 = element.sequenceIdentity
      val s2 = to.sequenceIdentity
      // Increment, bounds and the next value are compared only when both sides have an identity.
      if (s1 != null && s2 != null) {
        if (s1.increment != s2.increment) +"increment by ${s2.increment}"
        // A bound that the new identity lacks is removed with `no minvalue` or `no maxvalue`.
        if (s1.min != s2.min) +(s2.min?.let { "minvalue $it" } ?: "no minvalue")
        if (s1.max != s2.max) +(s2.max?.let { "maxvalue $it" } ?: "no maxvalue")
        produceAlterNextValueClause(s1, s2)
      }
      // For example, when only the next value changed and the hook writes nothing, the bare `alter
      // sequence` is discarded.
      if (builder.length == length) discard()
    }
  }

  open fun produceAlterStartValueClause() {
    // The start clause is written only when computeAlterField found the starts differ.
    if (flags[BasicModSequence.START_VALUE]) doProduceAlterStartValueClause(to.startValue)
  }

  open fun doProduceAlterStartValueClause(startValue: BigInteger?) {
    // A null start value adds no text.
    sqlClause { +startValue?.let { "start with $it" } }
  }

  /**
   * Hook for a dialect that can restart a sequence; the base writes nothing.
   */
  open fun produceAlterNextValueClause(s1: SequenceIdentity, s2: SequenceIdentity) {}

  override fun produceRename() = newCoding { +"alter sequence" + fqName() + "rename to" + toNameScr() }
}

// ---- routines ----

open class CreateRoutine<E : BasicRoutine>(context: ScriptingContext, element: BasicRoutine) :
  CreateProducerBase<E>(context, @Suppress("UNCHECKED_CAST") (element as E)) {
  /**
   * Writes the stored source when there is one and compact output is not asked for; otherwise
   * writes a header followed by a `no source code` error marker.
   */
  override fun produceCreate() = newCoding {
    sourceOr(element) { +createStatementPrefix + context.helper.kindName(element) + fqName() + { error("no source code") } }
  }
}

open class AlterRoutine<E : BasicRoutine>(context: ScriptingContext, elements: ElementAlteration<out E>) : AlterProducerBase<E>(context, elements) {
  init {
    // Computed at construction, so the definition flag is already present when the flags are read.
    flags.add(DEFINITION_FLAG_ID, checkAlterDefinition())
  }

  override fun computeAlterField(f: BasicMetaField<E>): Boolean? =
    if (f.id.name == "sourceText") null else super.computeAlterField(f)

  open fun checkAlterArgument(a1: BasicArgument?, a2: BasicArgument?): Boolean =
    a1 == null || a2 == null || a1.name != a2.name || a1.argumentDirection != a2.argumentDirection || a1.dasType != a2.dasType

  open fun checkAlterSignature(): Boolean {
    val args1 = element.arguments.toList()
    val args2 = to.arguments.toList()
    // Compares the arguments position by position up to the longer list; for example, `(a int)`
    // against `(a int, b text)` finds no argument at index 1 and reports a change.
    return (0 until maxOf(args1.size, args2.size)).any { checkAlterArgument(args1.getOrNull(it), args2.getOrNull(it)) }
  }

  /**
   * When either side has no source, equalOrMissingContent returns true, so the body counts as
   * unchanged; otherwise the trimmed texts are compared.
   */
  open fun checkAlterBody(): Boolean = !equalOrMissingContent(this, element, to)

  open fun checkAlterDefinition(): Boolean = checkAlterSignature() || checkAlterBody()

  /**
   * A changed definition is written as the new routine's create with `or replace`.
   */
  open fun produceAlterDefinition() = orReplaceScript()

  /** The new definition written over the old one, with its comment when [withComment]. */
  override fun produceCreateOrReplace(withComment: Boolean) {
    orReplaceScript()
    // The comment is taken from the new routine.
    if (withComment) (context.helper.createProducer(context, to) as? CreateProducerBase<*>)?.produceCommentIfSupported(true, to.comment)
  }

  override fun canAlter(prop: BasicMetaId): VersionedCapability<Boolean> =
    if (prop == DEFINITION_FLAG_ID || prop == SIGNATURE_FLAG_ID) SUPPORTED else super.canAlter(prop)

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      // Definition and signature are written together by one create-or-replace, so both are marked
      // produced.
      DEFINITION_FLAG_ID, SIGNATURE_FLAG_ID -> {
        produced += DEFINITION_FLAG_ID
        produced += SIGNATURE_FLAG_ID
        produceAlterDefinition()
      }
      else -> super.produceFlag(id, produced)
    }
  }
}

/**
 * Routines are dropped by the base drop producer as it is.
 */
open class DropRoutine<E : BasicRoutine>(context: ScriptingContext, element: E) : DropProducerBase<E>(context, element)
