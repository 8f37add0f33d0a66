/*
 * Looks up the Derby and Snowflake predicate helpers through the predicatesHelper extension point
 * and renders each predicate they build into SQL with a DdlBuilder. The cases cover literal
 * quoting, placeholders, negation, a table qualifier, casts of non-text columns, and the null a
 * helper returns when it makes no predicate for a column type or value.
 */
package com.intellij.database.views

import com.intellij.database.Dbms
import com.intellij.database.data.types.*
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.util.DbmsExtension
import com.intellij.database.util.DdlBuilder
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** Filter predicates of the data editor, Derby and Snowflake, as the host finds them. */
class PredicatesTest {
  /**
   * A column reference at index 0 with the given name and type; the second argument is left null.
   */
  private fun col(name: String, type: String) = ConsumerColumnRef(DataConsumer.Column(0, name, type), null)
  /**
   * Runs the producer on a fresh DdlBuilder and gives its statement text, or null when the helper
   * made no predicate.
   */
  private fun sql(p: PredicatesHelper.PredicateProducer?) = p?.let { DdlBuilder().also(it.producer).statement }
  /**
   * A domain that supports LIKE operations and no other operation.
   */
  private val textDomain = object : Domain { override fun supports(operation: PredicateOperation) = operation is LikePredicateOperation }

  @Test
  fun predicates() {
    val ep = DbmsExtension<PredicatesHelper>("com.intellij.database.predicatesHelper")
    val derby = ep.forDbms(Dbms.DERBY)!!
    val snow = ep.forDbms(Dbms.SNOWFLAKE)!!
    val contains = LikePredicateOperation(true, false, LikeType.CONTAINS)
    assertTrue(derby.supportsInOperator)
    // The single quote in O'Hara is doubled inside the literal.
    assertEquals("NAME = 'O''Hara'", sql(derby.equalsPredicate(col("NAME", "VARCHAR"), StringPredicateValue("O'Hara"), ComparePredicateOperation("="), false, null, null)))
    // A FOR BIT DATA column gets no equality predicate: null.
    assertNull(derby.equalsPredicate(col("RAW", "VARCHAR(8) FOR BIT DATA"), StringPredicateValue("x"), ComparePredicateOperation("="), false, null, null))
    // A DATE column is cast to VARCHAR(100) and qualified with the alias t; CONTAINS wraps the
    // value in % on both sides.
    assertEquals("CAST(t.D AS VARCHAR(100)) LIKE '%2024%'", sql(derby.likePredicate(col("D", "DATE"), StringPredicateValue("2024"), null, contains, true, "t", null, false)))
    // The second flag of the operation negates it, and a Placeholder value renders as ?.
    assertEquals("NAME NOT LIKE ?", sql(derby.likePredicate(col("NAME", "VARCHAR"), Placeholder, textDomain, LikePredicateOperation(true, true, LikeType.EXACT), false, null, null, false)))
    // An object value on a DATE column gives no LIKE predicate.
    assertNull(derby.likePredicate(col("D", "DATE"), ObjectPredicateValue(5), null, contains, true, null, null, false))
    assertEquals("V::TEXT LIKE 'ab%'", sql(snow.likePredicate(col("V", "VARIANT"), StringPredicateValue("ab"), null, LikePredicateOperation(true, false, LikeType.STARTS_WITH), true, null, null, false)))
    assertEquals("N LIKE '%x%'", sql(snow.likePredicate(col("N", "VARCHAR"), StringPredicateValue("x"), textDomain, contains, false, null, null, false)))
    // Snowflake reads a backslash in a string literal as an escape: it is doubled
    assertEquals("N LIKE '%a\\\\b%'", sql(snow.likePredicate(col("N", "VARCHAR"), StringPredicateValue("a\\b"), textDomain, contains, false, null, null, false)))
    // A NUMBER column with no domain gives no LIKE predicate in Snowflake, unlike the VARIANT
    // column above, which is cast to TEXT.
    assertNull(snow.likePredicate(col("N", "NUMBER"), StringPredicateValue("1"), null, contains, true, null, null, false))
  }
}
