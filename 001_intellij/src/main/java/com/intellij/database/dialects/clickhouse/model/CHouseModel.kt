package com.intellij.database.dialects.clickhouse.model

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.Version

/** The introspected ClickHouse server: its version. */
class CHouseRoot(val serverVersion: Version)

class CHouseSchema(val name: String, val root: CHouseRoot?) {
  val kind: ObjectKind get() = ObjectKind.SCHEMA
}

/** A table or view of a schema. */
class CHouseLikeTable(val schema: CHouseSchema?, val name: String, val kind: ObjectKind)
