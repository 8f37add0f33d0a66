/*
 * Builds Snowflake filter predicates. It reports that IN is supported and turns off format testing
 * for every column. LIKE is produced only for string or placeholder values. The column must either
 * support LIKE itself, or be an array, object or variant column that may be cast to text. In the
 * cast case the column is followed by a ::TEXT cast before the LIKE keyword.
 */
package com.intellij.database.dialects.snowflake

import com.intellij.database.Dbms
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.FormatTester
import com.intellij.database.data.types.LikePredicateOperation
import com.intellij.database.data.types.Placeholder
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.data.types.PredicatesHelper
import com.intellij.database.data.types.StringPredicateValue
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.data.types.domain.EQUALS_TO_NUMBER_OPERATION
import com.intellij.database.data.types.domain.LIKE_OPERATION
import com.intellij.database.data.types.getLikeKeyword
import com.intellij.database.data.types.identifier
import com.intellij.database.data.types.value
import com.intellij.database.dialects.base.BasePredicatesHelper
import com.intellij.database.util.Version
import com.intellij.openapi.util.text.StringUtil

internal class SFlakePredicatesHelper(dbms: Dbms) : BasePredicatesHelper(dbms) {
  override val supportsInOperator: Boolean
    get() = true

  private val typesCanCastToText: Set<String> = setOf("array", "object", "variant")

  override fun likePredicate(
    columnRef: ColumnRef, value: PredicateValue, domain: Domain?, op: LikePredicateOperation,
    canCastToText: Boolean, alias: String?, version: Version?, inUpdate: Boolean
  ): PredicatesHelper.PredicateProducer? {
    // Any other kind of value gets no LIKE predicate.
    if (value !is StringPredicateValue && value !is Placeholder) return null
    val typeSupportsOperation = domain?.supports(LIKE_OPERATION) ?: false
    // The type name is lowercased before the lookup, so "VARIANT" matches "variant". The cast is
    // still refused when the domain supports equality to a number.
    val canCast = canCastToText && columnRef.typeName?.let { StringUtil.toLowerCase(it) } in typesCanCastToText &&
                  !(domain?.supports(EQUALS_TO_NUMBER_OPERATION) ?: false)
    // With neither native LIKE support nor a permitted cast, no predicate is produced.
    if (!canCast && !typeSupportsOperation) return null

    // If no LIKE keyword exists for this case, NOT or version combination, there is no predicate.
    val likeKeyword = getLikeKeyword(op.matchCase, op.isNotLike, dbms, version, inUpdate) ?: return null

    return PredicatesHelper.PredicateProducer(listOf(columnRef), value, op) { builder ->
      identifier(builder, alias, columnRef)
      // This is reached only through the cast path, because typeSupportsOperation was false. A
      // variant column therefore renders as the identifier plus ::TEXT, followed by the LIKE
      // keyword and the value.
      if (!typeSupportsOperation) builder.symbol("::").type("TEXT")
      val spaced = builder.space().keyword(likeKeyword).space()
      value(spaced, value, columnRef, dbms, op.likeType.decorator)
    }
  }

  override fun getFormatTester(columnRef: ColumnRef, domain: Domain?, version: Version?): FormatTester? {
    // No format check is done for any column, domain or version.
    return null
  }
}
