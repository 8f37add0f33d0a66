package com.intellij.database.util

import com.intellij.database.model.ObjectKind

/** Where an object is in a model: its kind and name, under its parent's path. */
class ObjectPath(val kind: ObjectKind, val name: String, val parent: ObjectPath? = null) {
  /** The names from the top of the path down to this object, dot-separated. */
  val displayName: String
    get() = reduce(StringBuilder()) { sb, p -> (if (sb.isEmpty()) sb else sb.append('.')).append(p.name) }.toString()

  /** Folds [f] over the path from its top down to this object. */
  fun <R> reduce(initial: R, f: (R, ObjectPath) -> R): R = f(parent?.reduce(initial, f) ?: initial, this)

  /** The nearest path of that kind above this one (or this one, where not [strict]). */
  fun findParent(kind: ObjectKind, strict: Boolean): ObjectPath? =
    generateSequence(if (strict) parent else this) { it.parent }.find { it.kind == kind }
}
