/*
 * Token types of date/time literal text: the H2 date/time lexer produces NUMBER, MINUS, COLON, DOT
 * and BAD_CHARACTER, and singleSpace in the parsing steps matches SIGNIFICANT_WHITE_SPACE.
 */
package com.intellij.sql.dialects.dateTime

import com.intellij.psi.tree.IElementType

// The tokens of date/time literal text
object SqlDtToken {
  @JvmField val NUMBER = IElementType("NUMBER", null)
  @JvmField val MINUS = IElementType("MINUS", null)
  @JvmField val COLON = IElementType("COLON", null)
  @JvmField val DOT = IElementType("DOT", null)
  @JvmField val SIGNIFICANT_WHITE_SPACE = IElementType("SIGNIFICANT_WHITE_SPACE", null)
  @JvmField val BAD_CHARACTER = IElementType("BAD_CHARACTER", null)
}
