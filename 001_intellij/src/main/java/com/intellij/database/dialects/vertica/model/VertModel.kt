package com.intellij.database.dialects.vertica.model

import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.util.Version

/** The introspected Vertica server: its version. */
class VertRoot(val serverVersion: Version)

class VertDatabase(val name: String, val root: VertRoot?)

fun VertSchema(name: String, objectId: Long, database: VertDatabase?): VertSchema =
  BasicModelFactory.create(VertSchema::class.java, null, "name" to name, "objectId" to objectId, "database" to database)

fun VertView(schema: VertSchema?, name: String): VertView = BasicModelFactory.create(VertView::class.java, schema, "name" to name)

fun VertRoutine(schema: VertSchema?, name: String): VertRoutine = BasicModelFactory.create(VertRoutine::class.java, schema, "name" to name)

/** A projection: its schema is that of its anchor table. */
fun VertProjection(schema_2: VertSchema?, name: String): VertProjection =
  BasicModelFactory.create(VertProjection::class.java, null, "name" to name, "schema_2" to schema_2)
