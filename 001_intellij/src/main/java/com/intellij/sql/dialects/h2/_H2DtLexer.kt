/*
 * Splits H2 date/time literal text into tokens: a digit run is one NUMBER, a run of spaces one
 * white space token of the constructor's type, and any other character a token of its own, so
 * 12:30 gives NUMBER, COLON, NUMBER.
 */
package com.intellij.sql.dialects.h2

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.dateTime.SqlDtToken

// The tokens of an H2 date/time literal: numbers, '-', ':', '.', and white space of the given type
class _H2DtLexer(private val whiteSpace: IElementType) : Lexer() {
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
   * Only the first character sets the type; a tab is white space too but, unlike spaces, each tab
   * is a separate token.
   */
  override fun getTokenType(): IElementType? = if (start >= end) null else when (buffer[start]) {
    in '0'..'9' -> SqlDtToken.NUMBER
    '-' -> SqlDtToken.MINUS
    ':' -> SqlDtToken.COLON
    '.' -> SqlDtToken.DOT
    ' ', '\t' -> whiteSpace
    else -> SqlDtToken.BAD_CHARACTER
  }

  override fun getTokenStart() = start

  override fun getTokenEnd() = tokenEnd

  override fun advance() {
    start = tokenEnd
    // At end tokenEnd stays at end, so start equals tokenEnd and getTokenType returns null.
    tokenEnd = if (start >= end) end else {
      val c = buffer[start]
      var i = start + 1
      if (c.isDigit()) while (i < end && buffer[i].isDigit()) i++
      else if (c == ' ') while (i < end && buffer[i] == ' ') i++
      i
    }
  }
}
