package com.intellij.database.dialects.base.introspector

import com.intellij.database.util.Version

object BaseIntrospectionFunctions {
  /** Sets the query parameters `v<major>_<minor>` (each minor of [minors]): whether the server is of that version or newer. */
  @JvmStatic
  fun setMajorMinorVersionParameters(version: Version, major: Int, minors: IntRange, parameters: MutableMap<String, Any?>) {
    for (minor in minors) parameters["v${major}_$minor"] = version.isOrGreater(major, minor)
  }
}
