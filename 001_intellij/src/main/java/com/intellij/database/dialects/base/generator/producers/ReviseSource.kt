package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.properties.CompositeText
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.sql.psi.impl.SqlPsiElementFactory

/** Rewrites parts ([produce]) of an element's stored source, parsed as [stmt], to match the element. */
class SourceReviser<E : BasicElement>(private val producer: CreateProducerBase<out E>, val stmt: PsiElement) {
  private val edits = ArrayList<Pair<TextRange, String>>()

  val element: E get() = producer.element

  fun fqName(): String = producer.fqName()

  /** Replaces [range] of the source by what [f] writes; false when it cannot. */
  fun produce(range: TextRange, f: ScriptingContext.NewCodingAdapter.() -> Unit): Boolean {
    val adapter = producer.context.NewCodingAdapter()
    adapter.f()
    edits += range to adapter.builder.toString()
    return true
  }

  fun revise(text: String): String {
    val sb = StringBuilder(text)
    for ((range, replacement) in edits.sortedByDescending { it.first.startOffset }) {
      val pad = if (range.isEmpty && replacement.isNotEmpty()) " " else ""
      sb.replace(range.startOffset, range.endOffset, replacement + pad)
    }
    return sb.toString()
  }
}

/** The element's source revised by [f]; null when there is no source or [f] cannot revise it. */
fun <E : BasicElement> CreateProducerBase<out E>.reviseSource(f: SourceReviser<E>.() -> Boolean): CompositeText? {
  val text = (element as? BasicSourceAware)?.sourceText?.text ?: return null
  val stmt = SqlPsiElementFactory.createStatementFromText(text, null, null, null) ?: return null
  val reviser = SourceReviser(this, stmt)
  return if (reviser.f()) CompositeText(reviser.revise(text)) else null
}
