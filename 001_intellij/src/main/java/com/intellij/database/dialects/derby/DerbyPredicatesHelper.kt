/*
 * Builds filter predicates for Derby columns, and returns null, meaning no predicate, for equality
 * and LIKE on columns whose type carries "FOR BIT DATA". LIKE is produced only for string values
 * or placeholders. It applies LIKE to the column directly when the column's domain supports it.
 * Otherwise it casts the column to VARCHAR(100), but only for time, date, timestamp and clob
 * types. Bit-data detection prefers the resolved column type with its separate suffix and falls
 * back to a consumer column's type name.
 */
package com.intellij.database.dialects.derby

import com.intellij.database.Dbms
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.ConsumerColumnRef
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
import com.intellij.database.data.types.toDasColumn
import com.intellij.database.data.types.value
import com.intellij.database.dialects.base.BasePredicatesHelper
import com.intellij.database.types.getTypeName
import com.intellij.database.util.Version
import com.intellij.openapi.util.text.StringUtil

class DerbyPredicatesHelper(dbms: Dbms) : BasePredicatesHelper(dbms) {
  override val supportsInOperator: Boolean get() {
    return true
  }

  override fun equalsPredicate(
    column: ColumnRef,
    value: PredicateValue,
    op: ComparePredicateOperation,
    quote: Boolean,
    version: Version?,
    alias: String?,
  ): PredicatesHelper.PredicateProducer? {
    // Null withholds the equality predicate for bit-data columns; every other column uses the base
    // implementation.
    return if (isBitDataType(column)) null
    else super.equalsPredicate(column, value, op, quote, version, alias)
  }

  override fun likePredicate(
    columnRef: ColumnRef,
    value: PredicateValue,
    domain: Domain?,
    op: LikePredicateOperation,
    canCastToText: Boolean,
    alias: String?,
    version: Version?,
    inUpdate: Boolean,
  ): PredicatesHelper.PredicateProducer? {
    if (isBitDataType(columnRef)) {
      return null
    }
    if (value !is StringPredicateValue && value !is Placeholder) {
      return null
    }
    // A null domain gives useCast false and also passes the numeric-equality test; for example, a
    // TIMESTAMP column with no domain and canCastToText true gets a cast, while an INTEGER column
    // with no domain is refused by the next check.
    val useCast = domain?.supports(LIKE_OPERATION) ?: false;
    val castToTextNeeded = canCastToText && domain?.supports(EQUALS_TO_NUMBER_OPERATION) != true &&
                           columnRef.typeName?.let { typeCanCastToText.contains(StringUtil.toLowerCase(it)) } == true
    if (!castToTextNeeded && !useCast) {
      return null
    }
    // If getLikeKeyword gives no keyword for this case sensitivity, negation, version and update
    // context, no predicate is built.
    val keyword = getLikeKeyword(op.matchCase, op.isNotLike, dbms, version, inUpdate) ?: return null


    return PredicatesHelper.PredicateProducer(listOf(columnRef), value, op) { builder ->
      if (!useCast) { // if like() function is not supported
        builder.keyword("CAST").symbol("(").identifier(alias, columnRef).space().keyword("AS").space().type("VARCHAR(100)").symbol(")")
      }
      else {
        builder.identifier(alias, columnRef)
      }
      builder.space().keyword(keyword).space().value(value, columnRef, dbms, op.likeType.decorator)
    }
  }

  private fun isBitDataType(columnRef: ColumnRef): Boolean {
    // A resolved column keeps the type suffix separate from the type name, so both are passed to
    // the check.
    val dasColumn = columnRef.toDasColumn()
    if (dasColumn != null) {
      val dasType = dasColumn.dasType
      val type = dasType.toDataType()
      return isBitDataType(dasType.getTypeName(), type.suffix)
    }
    return if (columnRef is ConsumerColumnRef) {
      // A consumer column without a type name is treated as not bit data.
      val typeName = columnRef.col.typeName ?: ""
      isBitDataType(typeName)
    }
    else false
  }

  private fun isBitDataType(typeName: String, suffix: String? = null): Boolean {
    // Matching ignores case, and either part may carry the marker: "CHAR(16) FOR BIT DATA" matches
    // by name even when the suffix is null.
    return StringUtil.equalsIgnoreCase(suffix, "FOR BIT DATA") || StringUtil.endsWithIgnoreCase(typeName, "FOR BIT DATA")
  }

  /**
   * These names are lowercase because likePredicate lowercases the column type name before looking
   * it up here.
   */
  private val typeCanCastToText = setOf("time", "date", "timestamp", "clob")
}
