package com.intellij.sql.psi

import com.intellij.database.types.DasType

/** A reference to a table in SQL text, with the type (columns) of what it names. */
interface SqlTableReference : SqlReferenceExpression {
  val dasType: DasType
}
