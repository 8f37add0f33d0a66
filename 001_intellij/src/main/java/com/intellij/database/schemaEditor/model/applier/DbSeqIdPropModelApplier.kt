/*
 * Edits a `SequenceIdentity` property through four text parts held in the composite state. Reset
 * spreads the identity's values over the parts by index; apply parses the parts and writes a new
 * identity only when it differs from the old one.
 */
package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.state.DbSeqIdPropModelState
import java.math.BigInteger

/** Splits a [SequenceIdentity] property into the text of its parts and joins them back. */
class DbSeqIdPropModelApplier<E : BasicElement?>(val property: BasicMetaId) : DbModelApplier<E, DbSeqIdPropModelState<E>> {
  companion object {
    @JvmField
    val PARTS = listOf("start", "increment", "min", "max")
  }

  override fun reset(model: DbEditorModel<E, DbSeqIdPropModelState<E>>, owner: ElementOwner, e: E) {
    val id = e?.let { BasicModelFactory.properties(it)[property.name] } as SequenceIdentity?
    val values = listOf(id?.start, id?.increment, id?.min, id?.max)
    // A null identity clears all four texts.
    model.state.subModels.forEachIndexed { i, m -> m.state.text = values[i]?.toString() }
  }

  override fun apply(model: DbEditorModel<E, DbSeqIdPropModelState<E>>, owner: ElementOwner, e: E) {
    if (e == null) return
    // Texts are trimmed before parsing, so " 5 " gives 5; blank or non-numeric text gives null.
    val v = model.state.subModels.map { m -> m.state.text?.trim()?.toBigIntegerOrNull() }
    val old = BasicModelFactory.properties(e)[property.name] as SequenceIdentity?
    val id = if (v.all { it == null }) null else SequenceIdentity(v[0], v[1] ?: BigInteger.ONE, v[2], v[3], old?.next)
    // The comparison leaves `next` out, so only start, increment and bounds decide whether the
    // property is written.
    if (!SequenceIdentity.equalsIgnoreNext(id, old)) BasicModelFactory.setProperty(e, property.name, id)
  }

  /** A part: its parent's applier moves its text. */
  class Part<E : BasicElement?, S> : DbModelApplier<E, S> {
    /**
     * No-op, because the parent's applier reads and writes each part's text.
     */
    override fun reset(model: DbEditorModel<E, S>, owner: ElementOwner, e: E) {}
    override fun apply(model: DbEditorModel<E, S>, owner: ElementOwner, e: E) {}
  }
}
