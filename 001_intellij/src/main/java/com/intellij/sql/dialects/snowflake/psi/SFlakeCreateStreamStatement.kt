package com.intellij.sql.dialects.snowflake.psi

import com.intellij.sql.psi.SqlTableReference
import com.intellij.sql.psi.SqlStatement

/** `create stream <name> on table <target>`. */
interface SFlakeCreateStreamStatement : SqlStatement {
  val targetTableReference: SqlTableReference?
}
