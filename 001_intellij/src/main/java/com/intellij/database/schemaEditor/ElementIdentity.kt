package com.intellij.database.schemaEditor

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaObject

/** Who an element of an edited model is: its kind and name under its parent's identity. */
data class ElementIdentity<E : BasicElement?>(val metaObject: BasicMetaObject<E>, val name: String, val parent: ElementIdentity<*>? = null) {
  val kind: ObjectKind get() = metaObject.kind

  @Suppress("UNCHECKED_CAST")
  fun <T : BasicElement?> tryCast(c: Class<T>): ElementIdentity<T>? = if (metaObject.kindOf(c)) this as ElementIdentity<T> else null

  companion object {
    @JvmStatic
    fun <T : BasicElement?> tryCast(id: ElementIdentity<*>?, c: Class<T>): ElementIdentity<T>? = id?.tryCast(c)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : BasicElement?> tryCast(id: ElementIdentity<*>?, meta: BasicMetaObject<T>): ElementIdentity<T>? =
      if (id?.metaObject == meta) id as ElementIdentity<T> else null
  }
}
