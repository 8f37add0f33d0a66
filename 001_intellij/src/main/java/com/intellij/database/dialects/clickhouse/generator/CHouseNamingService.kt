package com.intellij.database.dialects.clickhouse.generator

import com.intellij.database.model.ObjectKind

object CHouseNamingService {
  private val PLAIN = Regex("[A-Za-z_][A-Za-z0-9_]*")

  /** The name as ClickHouse reads it: plain names as they are, others in backquotes. */
  fun enquote(name: String, kind: ObjectKind): String =
    if (PLAIN.matches(name)) name else "`" + name.replace("\\", "\\\\").replace("`", "\\`") + "`"
}
