/*
 * Fills model elements from their definitions. build dispatches on the element's kind: every named
 * element gets its source's name, and views also get the source's text when the source is a PSI
 * element. Routines go through the overridable buildRoutine, which by default only names them.
 * afterAs applies one regex to a definition to get the range used as the view query, routine body
 * or trigger body.
 */
package com.intellij.database.dialects.base

import com.intellij.database.model.DasObject
import com.intellij.database.model.PsiObject
import com.intellij.database.model.SqlObjectBuilder
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModSourceAware
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.model.properties.SourceText
import com.intellij.database.util.ObjectPath
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** Builds elements from their definitions: the name, and the source where the dialect asks for it. */
open class SqlObjectBuilderImpl : SqlObjectBuilder {
  /**
   * The regex is case-insensitive and lets dots match newlines. Group 1 is the text after the
   * leftmost whole word "as", with the surrounding whitespace and an optional final semicolon left
   * out.
   */
  private val body = Regex("(?is)\\bas\\b\\s*(.*?)\\s*;?\\s*$")

  override fun build(obj: BasicModElement, source: DasObject, context: SqlObjectBuilder.Context) {
    // BasicRoutine and BasicModView are tested before BasicModNamedElement, which both are
    // subtypes of. Elements of other kinds are left unchanged.
    when (obj) {
      is BasicRoutine -> buildRoutine(obj, source, context)
      is BasicModView -> {
        assignName(obj, source, context)
        buildViewSource(obj, source, context)
      }
      is BasicModNamedElement -> assignName(obj, source, context)
    }
  }

  override fun getCompactDefinition(path: ObjectPath, text: CompositeText, def: PsiObject?): TextRange? = null

  open fun buildRoutine(obj: BasicRoutine, source: DasObject, context: SqlObjectBuilder.Context) = assignName(obj, source, context)

  open fun buildTrigger(obj: BasicModNamedElement, source: DasObject, context: SqlObjectBuilder.Context) = assignName(obj, source, context)

  open fun buildViewSource(obj: BasicModView, source: DasObject, context: SqlObjectBuilder.Context) {
    // A source that is not a PSI element gives null, so the view gets no source text.
    assignSources(obj, context) { (source as? PsiElement)?.text?.asComposite() }
  }

  open fun assignName(obj: BasicModNamedElement, source: DasObject, context: SqlObjectBuilder.Context) {
    obj.name = source.name
  }

  /** Gives the element the source text that [f] takes from its definition (when there is one). */
  fun assignSources(obj: BasicModElement, context: SqlObjectBuilder.Context, f: () -> CompositeText?) {
    // An element that is not BasicModSourceAware is silently left without source text.
    val text = f() ?: return
    (obj as? BasicModSourceAware)?.setSourceText(SourceText(text.text))
  }

  /** What follows `as` in a definition: a view's query, a routine's or trigger's body. */
  private fun afterAs(def: PsiObject?): TextRange? {
    val text = def?.text ?: return null
    val g = body.find(text)?.groups?.get(1) ?: return null
    // The Kotlin range is inclusive and TextRange's end is exclusive, hence the +1: a body at
    // offsets 10..19 becomes TextRange(10, 20), relative to the definition's text.
    return TextRange(g.range.first, g.range.last + 1)
  }

  fun getViewQueryRange(def: PsiObject?): TextRange? = afterAs(def)
  fun getRoutineBodyRange(def: PsiObject?): TextRange? = afterAs(def)
  fun getTriggerBodyRange(def: PsiObject?): TextRange? = afterAs(def)

  /** The statement's text as written. */
  protected fun PsiElement.wholeStatement(): String? = text

  protected fun String.asComposite(): CompositeText = CompositeText(this)
}
