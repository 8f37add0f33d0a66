package com.intellij.database.dialects.base.introspector

/** Holds the last element looked up, so that consecutive rows of the same object skip the look-up. */
class IdCache<T> {
  @JvmField
  var v: T? = null
}
