package com.intellij.database.dialects.vertica.model

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.Version

/** The introspected Vertica server: its version. */
class VertRoot(val serverVersion: Version)

class VertDatabase(val name: String, val root: VertRoot?)

class VertSchema(val name: String, val objectId: Long, val database: VertDatabase?) {
  val kind: ObjectKind get() = ObjectKind.SCHEMA
}

class VertView(val schema: VertSchema?, val name: String) {
  val kind: ObjectKind get() = ObjectKind.VIEW
}

/** A projection: its schema is that of its anchor table. */
class VertProjection(val schema_2: VertSchema?, val name: String) {
  val kind: ObjectKind get() = ObjectKind("projection")
}
