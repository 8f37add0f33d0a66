package com.intellij.database.util

import com.intellij.database.model.DasObject

object ObjectPaths {
  /** The number of a Sybase procedure in its group: `name;2` is the second, a name without one the first. */
  @JvmStatic
  fun getSybaseNumber(source: DasObject): Int = source.name.substringAfterLast(';', "1").trim().toIntOrNull() ?: 1
}
