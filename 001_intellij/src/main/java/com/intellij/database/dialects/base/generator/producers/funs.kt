package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.script.generator.ScriptingOptionStatic

/** `comment on <kind> <name> is '<comment>'`. */
fun CreateData<*>.commentStatement(kind: String, comment: String?) {
  newCoding {
    +"comment on" + kind + fqName() + "is" + commentStr(comment)
  }
}

fun CreateData<*>.ifNotExists(): String? = if (options[ScriptingOptionStatic.IF_NOT_EXISTS]) "if not exists" else null

/** `if not exists` where the dialect has it for the kind (or [force]d). */
fun CreateData<*>.ifNotExists(kind: com.intellij.database.model.ObjectKind, force: Boolean): String? = if (force) "if not exists" else ifNotExists()

fun ElementProducer<*>.orReplace(): String? = if (context.orReplace || options[ScriptingOptionStatic.OR_REPLACE]) "or replace" else null

fun ElementProducer<*>.createOrReplace(): String = orReplace()?.let { "create $it" } ?: "create"

/** The create statement of the altered element, replacing the old one. */
fun AlterProducerBase<*>.orReplaceScript() {
  val saved = context.orReplace
  context.orReplace = true
  try {
    (context.helper.createProducer(context, to) as? CreateProducerBase<*>)?.produceCreate()
  }
  finally {
    context.orReplace = saved
  }
}

/** Whether two elements have the same source, or one has none. */
fun equalOrMissingContent(producer: ElementProducer<*>, e1: BasicElement, e2: BasicElement): Boolean {
  val s1 = (e1 as? BasicSourceAware)?.sourceText?.text ?: return true
  val s2 = (e2 as? BasicSourceAware)?.sourceText?.text ?: return true
  return s1.trim() == s2.trim()
}

/** The element's own source text if it has one, else what [f] writes. */
fun ScriptingContext.NewCodingAdapter.sourceOr(element: BasicElement, f: ScriptingContext.NewCodingAdapter.(compact: CompositeText?) -> Unit) {
  val source = (element as? BasicSourceAware)?.sourceText?.content
  if (source != null && !context.options[ScriptingOptionStatic.USE_COMPACT_DEFINITION]) appendSimple(source.text.trim().removeSuffix(";"), source.fragments.first().kind, null)
  else f(compactDefinition(element)?.let { CompositeText(it) })
}

/** The definition of a view or routine: its source less the `create ... as` head. */
fun compactDefinition(element: BasicElement): String? {
  val text = (element as? BasicSourceAware)?.sourceText?.text ?: return null
  val m = Regex("(?is)^\\s*create\\b.*?\\bas\\s+(.*)$").find(text) ?: return text.trim().removeSuffix(";")
  return m.groupValues[1].trim().removeSuffix(";")
}

/** The source text, or the compact definition when the options ask for it, else an error marker. */
fun ScriptingContext.NewCodingAdapter.sourceOrCompact(element: BasicElement) {
  val compact = context.options[ScriptingOptionStatic.USE_COMPACT_DEFINITION]
  val source = (element as? BasicSourceAware)?.sourceText?.content
  when {
    compact || source == null -> appendSimple(compactDefinition(element) ?: "???", null, if (compactDefinition(element) == null) "missing source code" else null)
    else -> appendSimple(source.text.trim().removeSuffix(";"), source.fragments.first().kind, null)
  }
}

/** The source with the element's current name. */
fun CreateProducerBase<*>.simpleReviseName(): CompositeText? = (element as? BasicSourceAware)?.sourceText?.content

@Suppress("UNCHECKED_CAST")
fun <E : BasicElement> ElementAlteration<*>.cast(e: E): ElementAlteration<E> = this as ElementAlteration<E>

// the data objects' own members, as the capability producers import them
fun CreateData<*>.newCoding(f: ScriptingContext.NewCodingAdapter.() -> Unit) = context.newCoding(f)
fun DropData<*>.newCoding(f: ScriptingContext.NewCodingAdapter.() -> Unit) = context.newCoding(f)
fun CreateData<*>.nameScr(): String = context.namingService.quote(element.name ?: "???", false)
fun DropData<*>.fqName(): String = element.currentScopeName()
fun DropData<*>.ifExists(): String? = if (options[ScriptingOptionStatic.IF_EXISTS]) "if exists" else null
fun AlterData<*>.fqToName(): String = to.currentScopeName()
