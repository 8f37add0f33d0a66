/*
 * Builds dialect-specific SQL predicates. Each method returns either null or a PredicateProducer
 * whose producer writes the predicate text into a DdlBuilder, and supportsInOperator tells whether
 * IN may be used.
 */
package com.intellij.database.data.types

import com.intellij.database.data.types.domain.Domain
import com.intellij.database.util.DdlBuilder
import com.intellij.database.util.Version

interface PredicatesHelper {
  val supportsInOperator: Boolean
  fun equalsPredicate(column: ColumnRef, value: PredicateValue, op: ComparePredicateOperation, quote: Boolean, version: Version?, alias: String?): PredicateProducer?
  fun likePredicate(columnRef: ColumnRef, value: PredicateValue, domain: Domain?, op: LikePredicateOperation, canCastToText: Boolean, alias: String?, version: Version?, inUpdate: Boolean): PredicateProducer?
  fun getFormatTester(columnRef: ColumnRef, domain: Domain?, version: Version?): FormatTester?

  class PredicateProducer(val columns: List<ColumnRef>, val value: PredicateValue, val operation: PredicateOperation, val producer: (DdlBuilder) -> Unit)
}
