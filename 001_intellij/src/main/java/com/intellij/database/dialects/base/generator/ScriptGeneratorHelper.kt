/*
 * Base for a dialect's DDL script generator. The public create, alter and drop methods delegate to
 * protected open factories that a subclass overrides per element kind, and each generate method
 * builds a fresh ScriptingContext with the given options and runs a create, alter or drop
 * generator over the elements. While writing, the context calls back into identifierQuote and
 * foldName to decide whether to quote a name. produceAlterNotSupported and kindName put error
 * markers into the script for changes the dialect cannot express. Helpers are found per DBMS
 * through the extension point.
 */
package com.intellij.database.dialects.base.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.producers.AlterData
import com.intellij.database.dialects.base.generator.producers.AlterProducerBase
import com.intellij.database.dialects.base.generator.producers.AlterUnknown
import com.intellij.database.dialects.base.generator.producers.CreateOther
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.DropProducerBase
import com.intellij.database.dialects.base.generator.producers.TruncateProducer
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicModSequence
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingOption
import com.intellij.database.script.generator.ScriptingOptions
import com.intellij.database.util.DbmsExtension

/**
 * A dialect's script generator ("SQL Scripts > Generate DDL"): maps the elements of a model to the producers that
 * write their create, alter and drop statements. Registered per DBMS under [EP].
 */
abstract class ScriptGeneratorHelper(val dbms: Dbms) {
  companion object {
    @JvmField
    val EP = DbmsExtension<ScriptGeneratorHelper>("com.intellij.database.scriptGeneratorHelper")

    @JvmStatic
    fun forDbms(dbms: Dbms): ScriptGeneratorHelper? = EP.forDbms(dbms)
  }

  /**
   * The public entry points cannot be overridden; dialects change behavior through the Impl
   * methods.
   */
  fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = createProducerImpl(context, element)

  fun createAlterProducer(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    createAlterProducerImpl(context, elements)

  fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> = createDropProducerImpl(context, element)

  /**
   * The defaults fall back to generic producers for any element.
   */
  protected open fun createProducerImpl(context: ScriptingContext, element: BasicElement): CreateProducer<*> = CreateOther(context, element)

  protected open fun createAlterProducerImpl(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducerBase<*> =
    AlterUnknown(context, elements)

  /**
   * A column is dropped through its table as "alter table <table> drop column <name>"; a column
   * without a parent gets "???" in place of the table, marking the gap in the script.
   */
  protected open fun createDropProducerImpl(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is BasicTableColumn -> object : DropProducerBase<BasicTableColumn>(context, element) {
      override fun produceDrop() = newCoding { +"alter table" + (element.parent?.currentScopeName() ?: "???") + "drop column" + nameScr() }
    }
    else -> DropProducerBase(context, element)
  }

  /**
   * Open by itself, without a separate Impl method, unlike the create, alter and drop factories.
   */
  open fun createTruncateProducer(context: ScriptingContext, element: BasicElement): TruncateProducer<*> = TruncateProducer(context, element)

  /** What a quoted identifier is enclosed in. */
  open val identifierQuote: String get() = "\""

  /** An unquoted name as the dialect stores it; a name that this changes is written quoted. */
  open fun foldName(name: String): String = name.uppercase()

  /**
   * By default every scripting option counts as supported.
   */
  open fun isOptionSupported(option: ScriptingOption<*>): Boolean = true

  /** Marks in the script an alteration that the dialect cannot write. */
  open fun produceAlterNotSupported(data: AlterData<*>, prop: BasicMetaId) {
    // errorComment both records the message in the context's errors and writes it into the script
    // as a "-- ??? cannot alter ..." line, which the script joins without a trailing ";".
    data.context.errorComment("cannot alter ${prop.name} of ${kindName(data.element)} ${data.fqName()}")
  }

  /** The SQL word for an element's kind. */
  open fun kindName(element: BasicElement): String = when (element) {
    is BasicTable -> "table"
    is BasicTableColumn -> "column"
    is BasicIndex -> "index"
    is BasicModSequence -> "sequence"
    is BasicRoutine -> if (element.routineKind == DasRoutine.Kind.PROCEDURE) "procedure" else "function"
    else -> element.javaClass.interfaces.firstOrNull()?.simpleName?.replace(Regex("^(Db2|Derby|H2|Hive|Spark|Databricks|Rs|Exa)"), "")
      ?.replace("MatView", "MaterializedView")?.replace(Regex("(?<=[a-z])(?=[A-Z])"), " ")?.lowercase() ?: "object"
  }

  /**
   * Each call uses a new context, so statements and errors never carry over between calls.
   */
  fun generateCreate(elements: List<BasicElement>, options: ScriptingOptions = ScriptingOptions()): GeneratedScript =
    BaseCreateGenerator(ScriptingContext(this, options)).generate(elements)

  fun generateAlter(alterations: List<ElementAlteration<*>>, options: ScriptingOptions = ScriptingOptions()): GeneratedScript =
    BaseAlterGenerator(ScriptingContext(this, options)).generate(alterations)

  fun generateDrop(elements: List<BasicElement>, options: ScriptingOptions = ScriptingOptions()): GeneratedScript =
    BaseDropGenerator(ScriptingContext(this, options)).generate(elements)
}
