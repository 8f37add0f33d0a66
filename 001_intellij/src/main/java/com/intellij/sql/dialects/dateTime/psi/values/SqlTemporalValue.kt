/*
 * Pairs a date/time part node with the value parsed from its text and the range that value must
 * lie in; of picks the subclass by node type and returns null for other nodes, so a walk over a
 * literal's tree keeps only its parts.
 */
package com.intellij.sql.dialects.dateTime.psi.values

import com.intellij.psi.PsiElement
import com.intellij.psi.util.elementType
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.DAY_OF_MONTH
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.HOUR
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.MINUTE
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.MONTH
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.SECOND
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.SECOND_FRACTION
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.YEAR

// A part of a date/time literal, its value and the values it may take
sealed class SqlTemporalValue<T>(val psi: PsiElement, val value: T, val range: IntRange?) {
  /**
   * toInt throws NumberFormatException on text that is not a decimal Int, such as a run of twelve
   * digits; Year has no range, so any value passes.
   */
  class Year(psi: PsiElement) : SqlTemporalValue<Int>(psi, psi.text.toInt(), null)
  /**
   * Both ends are included: 12 passes, while 0 and 13 fall outside.
   */
  class Month(psi: PsiElement) : SqlTemporalValue<Int>(psi, psi.text.toInt(), 1..12)
  /**
   * The day range is the same whatever the month or year.
   */
  class DayOfMonth(psi: PsiElement) : SqlTemporalValue<Int>(psi, psi.text.toInt(), 1..31)
  class Hour(psi: PsiElement) : SqlTemporalValue<Int>(psi, psi.text.toInt(), 0..23)
  class Minute(psi: PsiElement) : SqlTemporalValue<Int>(psi, psi.text.toInt(), 0..59)
  class Second(psi: PsiElement) : SqlTemporalValue<Int>(psi, psi.text.toInt(), 0..59)
  /**
   * Kept as text, not a number, so leading zeros as in 050 survive; having no range, it is skipped
   * by the range check.
   */
  class SecondFraction(psi: PsiElement) : SqlTemporalValue<String>(psi, psi.text, null)

  companion object {
    fun of(psi: PsiElement): SqlTemporalValue<*>? = when (psi.elementType) {
      YEAR -> Year(psi)
      MONTH -> Month(psi)
      DAY_OF_MONTH -> DayOfMonth(psi)
      HOUR -> Hour(psi)
      MINUTE -> Minute(psi)
      SECOND -> Second(psi)
      SECOND_FRACTION -> SecondFraction(psi)
      else -> null
    }
  }
}
