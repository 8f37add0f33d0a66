package com.intellij.database.dialects.hivebase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext

/** A Hive string literal: single quotes, backslash escapes. */
val String.hiveSqlString: String get() = "'" + replace("\\", "\\\\").replace("'", "\\'") + "'"

/** `<keyword> ('k1'='v1', 'k2'='v2')` when there are properties. */
fun ScriptingContext.NewCodingAdapter.properties(properties: Map<String, String>?, keyword: String) {
  if (properties.isNullOrEmpty()) return
  +keyword + properties.entries.joinToString(", ", "(", ")") { it.key.hiveSqlString + "=" + it.value.hiveSqlString }
}
