package com.intellij.database.schemaEditor.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementIdentity

/** An editor model seen with the element and state types an editor needs ([cast] and [castState] check them). */
@Suppress("UNCHECKED_CAST")
class DbModelRef<E : BasicElement, S>(val model: DbEditorModel<*, *>) {
  val identity: ElementIdentity<E> get() = model.identity as ElementIdentity<E>
  val state: S get() = model.state as S
  val modelInternalKey: BasicMetaId get() = model.modelInternalKey

  /** This model typed by its own [state]. */
  fun <S2> castState(state: S2): DbModelRef<E, S2> {
    require(state === model.state) { "not the state of $model" }
    return DbModelRef(model)
  }

  /** This model typed by its identity and state, both cast already; null when either cast failed. */
  fun <E2 : BasicElement, S2> cast(identity: ElementIdentity<E2>?, state: S2?): DbModelRef<E2, S2>? =
    if (identity != null && state != null) DbModelRef(model) else null

  /** The model, while the [controller] still holds it. */
  fun resolve(controller: DbEditorModelController): DbEditorModel<*, S>? =
    controller.allModels.firstOrNull { it === model } as DbEditorModel<*, S>?

  /** Two refs of one model are one. */
  override fun equals(other: Any?): Boolean = other is DbModelRef<*, *> && other.model === model

  override fun hashCode(): Int = System.identityHashCode(model)

  companion object {
    @JvmStatic
    fun <E : BasicElement, S> create(model: DbEditorModel<E, S>): DbModelRef<E, S> = DbModelRef(model)
  }
}
