/*
 * Defines how H2 date, time and timestamp literal text is lexed, parsed and checked. The lexer
 * keeps significant whitespace, so the single space between date and time in a timestamp is a real
 * token. The parser picks its grammar from the root element type and builds year, month, day,
 * hour, minute, second and fraction nodes. The validator then checks those nodes, and it depends
 * on the parser having placed the fraction node directly under the TIMESTAMP root.
 */
package com.intellij.sql.dialects.h2

import com.intellij.lang.PsiParser
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.util.elementType
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.dateTime.SqlDateTimeLanguageHelper
import com.intellij.sql.dialects.dateTime.SqlDtToken
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.DATE
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.DAY_OF_MONTH
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.HOUR
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.MINUTE
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.MONTH
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.SECOND
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.SECOND_FRACTION
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.TIME
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.TIMESTAMP
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.YEAR
import com.intellij.sql.dialects.dateTime.psi.parser
import com.intellij.sql.dialects.dateTime.psi.values.SqlTemporalValue
import com.intellij.sql.dialects.dateTime.psi.values.SqlTemporalValue.Hour
import com.intellij.sql.dialects.dateTime.psi.values.SqlTemporalValue.SecondFraction

object H2DateTimeLanguageHelper : SqlDateTimeLanguageHelper() {
  /**
   * Either a colon or a dot may separate the hour, minute and second, so "10:20:30" and "10.20.30"
   * both parse.
   */
  private val TIME_DELIMITERS = TokenSet.create(
    SqlDtToken.COLON,
    SqlDtToken.DOT
  )

  override fun createLexer(host: PsiLanguageInjectionHost) = _H2DtLexer(SqlDtToken.SIGNIFICANT_WHITE_SPACE)

  /**
   * Root types other than DATE, TIME and TIMESTAMP return false and are not parsed.
   */
  fun createParser(host: PsiLanguageInjectionHost): PsiParser = parser { root ->
    fun parseDate() =
      maybe(SqlDtToken.MINUS) &&
      elem(YEAR, "integer number") { tok(SqlDtToken.NUMBER) } &&
      (tok(SqlDtToken.MINUS) || recoverUpTo(SqlDtToken.NUMBER, "'-'")) &&
      elem(MONTH, "positive number")      { tok(SqlDtToken.NUMBER) } &&
      (tok(SqlDtToken.MINUS) || recoverUpTo(SqlDtToken.NUMBER, "'-'")) &&
      elem(DAY_OF_MONTH, "positive number") { tok(SqlDtToken.NUMBER) }

    // With allowNegative false, the guard is true without consuming anything, so a minus is not
    // accepted before the hour.
    fun parseTime(allowNegative: Boolean = true) =
      (!allowNegative || maybe(SqlDtToken.MINUS)) &&
      elem(HOUR, if (allowNegative) "integer number" else "positive number") { tok(SqlDtToken.NUMBER) } &&
      (tok(TIME_DELIMITERS) || recoverUpTo(SqlDtToken.NUMBER, "':'")) &&
      elem(MINUTE, "positive number") { tok(SqlDtToken.NUMBER) } &&
      (tok(TIME_DELIMITERS) || recoverUpTo(SqlDtToken.NUMBER, "':'")) &&
      elem(SECOND, "positive number") { tok(SqlDtToken.NUMBER) } &&
      maybe {
        // A dot after the seconds may stand alone, so "10:20:30." parses, and "10:20:30.5" adds a
        // SECOND_FRACTION node.
        tok(SqlDtToken.DOT) &&
        maybe { elem(SECOND_FRACTION) { tok(SqlDtToken.NUMBER) } }
      }

    fun parseTimestamp() =
      parseDate() &&
      maybe {
        // The time part is optional, needs exactly one space before it, uses a non-negative hour
        // and may end with one more space.
        singleSpace() &&
        parseTime(false) &&
        maybe { singleSpace() }
      }

    when (root) {
      DATE -> parseDate()
      TIME -> parseTime()
      TIMESTAMP -> parseTimestamp()
      else -> false
    }
  }

  /**
   * Hour values skip the base check entirely. A fraction gets a warning unless its parent is
   * TIMESTAMP, so TIME '10:20:30.5' is flagged but a timestamp ending "10:20:30.5" is not.
   */
  override fun validateTemporalValue(temporal: SqlTemporalValue<*>) = when (temporal) {
    is Hour -> null
    is SecondFraction ->
      if (temporal.psi.parent?.elementType == TIMESTAMP) null
      else SqlBundle.message("inspection.message.fractional.part.is.rounded.off.unless.its.a.timestamp.literal")
    else -> super.validateTemporalValue(temporal)
  }
}
