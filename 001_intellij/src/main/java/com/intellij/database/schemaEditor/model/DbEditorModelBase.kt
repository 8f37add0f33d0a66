/*
 * Pairs a state with an applier: reset and apply look up the element in the given owner by
 * `identity` and hand it to the applier. When the owner has no such element, both return without
 * doing anything. `StateBase` carries the modified flag that reset clears and
 * `DbModelModifiedCache` reads.
 */
package com.intellij.database.schemaEditor.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.applier.DbModelApplier

/** An editor model whose [applier] moves values between the element and the [state]. */
open class DbEditorModelBase<E : BasicElement?, S>(override val controller: DbEditorModelController,
                                                   override val identity: ElementIdentity<E>,
                                                   override val name: String,
                                                   override val state: S,
                                                   val applier: DbModelApplier<*, S>,
                                                   private val internalKey: BasicMetaId?) : DbEditorModel<E, S> {
  /**
   * With no explicit key, the key is made from the display name, so a model named "comment" gets
   * `BasicMetaId("comment")`.
   */
  override val modelInternalKey: BasicMetaId get() = internalKey ?: BasicMetaId(name)

  @Suppress("UNCHECKED_CAST")
  private val typedApplier get() = applier as DbModelApplier<E, S>

  @Suppress("UNCHECKED_CAST")
  override fun reset(owner: ElementOwner) {
    // Returns before touching the modified flag, so a model of an element the owner lacks keeps
    // its current state and flag. The flag is cleared only after the applier has filled the state,
    // so loaded values do not count as user changes.
    val e = owner.find(identity) as E? ?: return
    typedApplier.reset(this, owner, e)
    (state as? StateBase)?.modified = false
  }

  @Suppress("UNCHECKED_CAST")
  override fun apply(owner: ElementOwner) {
    val e = owner.find(identity) as E? ?: return
    typedApplier.apply(this, owner, e)
  }

  override fun toString(): String = "$name of ${identity.name}"

  /** A state that knows whether the user changed it. */
  abstract class StateBase {
    /**
     * Set by `forceModified` and cleared on each successful reset.
     */
    var modified: Boolean = false

    fun forceModified() {
      modified = true
    }
  }
}
