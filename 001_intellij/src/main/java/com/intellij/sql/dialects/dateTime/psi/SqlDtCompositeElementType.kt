/*
 * Node types of parsed date/time literals: DATE, TIME and TIMESTAMP mark a whole literal, the
 * others one part each. SqlTemporalValue.of turns part nodes into values whose ranges getProblems
 * checks, while literal nodes get no value.
 */
package com.intellij.sql.dialects.dateTime.psi

import com.intellij.psi.tree.IElementType

// The nodes of a date/time literal: the literal kinds and their parts
class SqlDtCompositeElementType(debugName: String) : IElementType(debugName, null) {
  companion object {
    val DATE = SqlDtCompositeElementType("DATE")
    val TIME = SqlDtCompositeElementType("TIME")
    val TIMESTAMP = SqlDtCompositeElementType("TIMESTAMP")
    val YEAR = SqlDtCompositeElementType("YEAR")
    val MONTH = SqlDtCompositeElementType("MONTH")
    val DAY_OF_MONTH = SqlDtCompositeElementType("DAY_OF_MONTH")
    val HOUR = SqlDtCompositeElementType("HOUR")
    val MINUTE = SqlDtCompositeElementType("MINUTE")
    val SECOND = SqlDtCompositeElementType("SECOND")
    val SECOND_FRACTION = SqlDtCompositeElementType("SECOND_FRACTION")
  }
}
