package com.intellij.database.dialects.postgresgreenplumbase.model

import com.intellij.database.model.ModelHelper

/** What the Postgres and Greenplum models know: which schemas hold the server's own catalogue (not introspected). */
abstract class PgGPlumBaseModelHelper : ModelHelper() {
  open fun isSystemSchema(name: String): Boolean = name.startsWith("pg_") || name == "information_schema"
}
