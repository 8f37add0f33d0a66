/*
 * Default predicate writing for one dbms. Only comparison predicates are produced, as the
 * alias-qualified column, the operator and the rendered value. LIKE predicates and format testers
 * are returned as null, and IN is reported as unsupported.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.data.types.*
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.util.Version

open class BasePredicatesHelper(protected val dbms: Dbms) : PredicatesHelper {
  override val supportsInOperator: Boolean get() = false
  override fun equalsPredicate(column: ColumnRef, value: PredicateValue, op: ComparePredicateOperation, quote: Boolean, version: Version?, alias: String?): PredicatesHelper.PredicateProducer? =
    PredicatesHelper.PredicateProducer(listOf(column), value, op) { it.identifier(alias, column).space().symbol(op.operator).space().value(value, column, dbms) { s -> s } }
  /**
   * A null producer means no LIKE predicate is offered for any column.
   */
  override fun likePredicate(columnRef: ColumnRef, value: PredicateValue, domain: Domain?, op: LikePredicateOperation, canCastToText: Boolean, alias: String?, version: Version?, inUpdate: Boolean): PredicatesHelper.PredicateProducer? = null
  override fun getFormatTester(columnRef: ColumnRef, domain: Domain?, version: Version?): FormatTester? = null
}
