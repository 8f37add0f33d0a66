/*
 * Supplies the lexer for BigQuery type names and hides its white space from the parser; the lexer
 * yields backquoted names, word runs, white space runs and single other characters.
 */
package com.intellij.sql.dialects.bigquery

import com.intellij.lang.ParserDefinition
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.sql.psi.SqlCommonKeywords

class BigQueryParserDefinition : ParserDefinition {
  override fun createLexer(project: Project?): Lexer = BigQueryLexer()

  /**
   * PsiBuilder skips tokens of this set, so BigQueryParser never meets white space between words
   * and punctuation.
   */
  override fun getWhitespaceTokens(): TokenSet = TokenSet.create(BigQueryTypes.BQ_WHITE_SPACE)
}

// The tokens of BigQuery type names: words (ARRAY and STRUCT are keywords), numbers, white space, one-character punctuation
private class BigQueryLexer : Lexer() {
  /**
   * The current token spans start to tokenEnd in buffer; end is the limit given to start, and
   * advance begins each new token at the old tokenEnd.
   */
  private var buffer: CharSequence = ""
  private var end = 0
  private var start = 0
  private var tokenEnd = 0

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    tokenEnd = startOffset
    advance()
  }

  /**
   * The type comes from the first character and, for words, the whole upper-cased token: array is
   * SQL_ARRAY, ARRAY_AGG and a backquoted ARRAY (backquotes included) are BQ_IDENT, and a run such
   * as 10a that starts with a digit is BQ_NUMBER.
   */
  override fun getTokenType(): IElementType? = if (start >= end) null else {
    val c = buffer[start]
    when {
      c.isWhitespace() -> BigQueryTypes.BQ_WHITE_SPACE
      c.isDigit() -> BigQueryTypes.BQ_NUMBER
      c.isLetter() || c == '_' || c == '`' -> when (buffer.substring(start, tokenEnd).uppercase()) {
        "ARRAY" -> SqlCommonKeywords.SQL_ARRAY
        "STRUCT" -> BigQueryTypes.BQ_STRUCT
        else -> BigQueryTypes.BQ_IDENT
      }
      else -> BigQueryTypes.BQ_PUNCT
    }
  }

  override fun getTokenStart() = start

  override fun getTokenEnd() = tokenEnd

  override fun advance() {
    start = tokenEnd
    // At the end start equals tokenEnd, so getTokenType returns null.
    if (start >= end) return
    val c = buffer[start]
    var i = start + 1
    when {
      // A backquoted name runs through its closing backquote; with none it runs to end, and minOf
      // keeps tokenEnd from passing end.
      c == '`' -> { while (i < end && buffer[i] != '`') i++; i = minOf(i + 1, end) }
      c.isWhitespace() -> while (i < end && buffer[i].isWhitespace()) i++
      c.isLetterOrDigit() || c == '_' -> while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_')) i++
    }
    tokenEnd = i
  }
}
