package com.intellij.sql.dialects.dateTime.psi

import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.sql.dialects.dateTime.SqlDtToken

// The steps a date/time grammar is written in; each tells whether it matched
class SqlDtParsing(private val builder: PsiBuilder) {
  fun tok(type: IElementType): Boolean = (builder.tokenType == type).also { if (it) builder.advanceLexer() }

  fun tok(types: TokenSet): Boolean = (builder.tokenType?.let(types::contains) == true).also { if (it) builder.advanceLexer() }

  fun maybe(type: IElementType): Boolean = tok(type) || true

  // the block, or nothing at all
  fun maybe(block: () -> Boolean): Boolean {
    val marker = builder.mark()
    if (block()) marker.drop() else marker.rollbackTo()
    return true
  }

  // a node of the type, or an error saying what was expected
  fun elem(type: IElementType, expected: String? = null, block: () -> Boolean): Boolean {
    val marker = builder.mark()
    if (block()) {
      marker.done(type)
      return true
    }
    marker.rollbackTo()
    if (expected != null) builder.error("$expected expected")
    return false
  }

  // an error saying what was expected, skipping the tokens up to the given one
  fun recoverUpTo(type: IElementType, expected: String): Boolean {
    val marker = builder.mark()
    while (!builder.eof() && builder.tokenType != type) builder.advanceLexer()
    marker.error("$expected expected")
    return !builder.eof()
  }

  fun singleSpace(): Boolean = builder.tokenText == " " && tok(SqlDtToken.SIGNIFICANT_WHITE_SPACE)

  fun rest() {
    if (builder.eof()) return
    val marker = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    marker.error("unexpected text")
  }
}

fun parser(grammar: SqlDtParsing.(IElementType) -> Boolean): PsiParser = PsiParser { root, builder ->
  val marker = builder.mark()
  SqlDtParsing(builder).apply { grammar(root); rest() }
  marker.done(root)
  builder.treeBuilt
}
