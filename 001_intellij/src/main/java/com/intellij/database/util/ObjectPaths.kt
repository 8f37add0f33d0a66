package com.intellij.database.util

import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind

object ObjectPaths {
  /** The number of a Sybase procedure in its group: `name;2` is the second, a name without one the first. */
  @JvmStatic
  fun getSybaseNumber(source: DasObject): Int = source.name.substringAfterLast(';', "1").trim().toIntOrNull() ?: 1

  /** The path of an object, up to (not including) its model's root. */
  @JvmStatic
  fun of(obj: DasObject): ObjectPath = ObjectPath(obj.kind, obj.name, obj.dasParent?.takeIf { it.kind != ObjectKind.ROOT }?.let { of(it) })

  /** The path of an object; null for none. */
  @JvmStatic
  @JvmName("ofNullable")
  fun of(obj: DasObject?): ObjectPath? = obj?.let { of(it) }
}
