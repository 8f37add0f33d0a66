package com.intellij.database.dialects.vertica.generator

import com.intellij.database.model.ObjectKind

object VertNamingService {
  private val PLAIN = Regex("[a-z_][a-z0-9_$]*")

  /** The name as Vertica reads it: plain lower-case names as they are, others in double quotes. */
  fun enquote(name: String, kind: ObjectKind): String = if (PLAIN.matches(name)) name else "\"" + name.replace("\"", "\"\"") + "\""
}
