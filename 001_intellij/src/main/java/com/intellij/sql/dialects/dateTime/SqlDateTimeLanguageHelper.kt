package com.intellij.sql.dialects.dateTime

import com.intellij.lexer.Lexer
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.util.elementType
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.dateTime.psi.values.SqlTemporalValue

// The date/time literals of a dialect: their tokens, and the checks of their parts
abstract class SqlDateTimeLanguageHelper {
  abstract fun createLexer(host: PsiLanguageInjectionHost): Lexer

  open fun validateTemporalValue(temporal: SqlTemporalValue<*>): String? {
    val range = temporal.range ?: return null
    return if (temporal.value as Int in range) null
    else SqlBundle.message("inspection.message.value.out.of.range", temporal.psi.elementType, range.first, range.last)
  }

  // the problems of a parsed literal: syntax errors, then the parts out of range
  fun getProblems(literal: PsiElement): List<String> {
    val all = generateSequence(listOf(literal)) { level -> level.flatMap { it.children.toList() }.ifEmpty { null } }.flatten().toList()
    return all.filterIsInstance<PsiErrorElement>().map { it.errorDescription } +
           all.mapNotNull { SqlTemporalValue.of(it)?.let(::validateTemporalValue) }
  }
}
