package com.intellij.database.model

/** The version of an introspector's way of reading each kind of object (0 until one is set). */
open class PerObjectVersion {
  private val versions = HashMap<ObjectKind, Int>()

  operator fun get(kind: ObjectKind): Int = versions[kind] ?: 0
}
