/*
 * Builds the tree of one BigQuery type name by recursive descent: type reads one type and calls
 * itself for an ARRAY's element and for each STRUCT field, while expect consumes punctuation
 * matched by its text.
 */
package com.intellij.sql.dialects.bigquery

import com.intellij.lang.ASTNode
import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlCompositeElementTypes

/**
 * Parses BigQuery type names: `STRUCT<[name] type, ...>`, `ARRAY<type>` and built-in types such as `NUMERIC(10, 2)`.
 * The root node holds the type parsed.
 */
class BigQueryParser : PsiParser {
  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    val m = builder.mark()
    type(builder)
    // Tokens after the first type are consumed with no error node, so INT64 x still parses without
    // a complaint.
    while (!builder.eof()) builder.advanceLexer()
    m.done(root)
    return builder.treeBuilt
  }

  private fun type(b: PsiBuilder) {
    val m = b.mark()
    when (b.tokenType) {
      BigQueryTypes.BQ_STRUCT -> {
        b.advanceLexer()
        // Without '<' the struct node closes around the keyword alone, with no field list and no
        // error.
        if (!expect(b, "<")) return m.done(BigQueryTypes.BQ_STRUCT_TYPE_ELEMENT)
        val list = b.mark()
        do {
          val column = b.mark()
          // In STRUCT<a INT64> the word a is followed by INT64, so it is the field name; in
          // STRUCT<INT64> it is followed by '>', so type reads it as the field's type.
          if (b.tokenType == BigQueryTypes.BQ_IDENT && !isTypeEnd(b)) identifier(b)
          type(b)
          column.done(SqlCompositeElementTypes.SQL_COLUMN_ALIAS_DEFINITION)
        } while (expect(b, ","))
        list.done(SqlCompositeElementTypes.SQL_TYPED_COLUMN_ALIAS_LIST)
        expect(b, ">")
        m.done(BigQueryTypes.BQ_STRUCT_TYPE_ELEMENT)
      }
      SqlCommonKeywords.SQL_ARRAY -> {
        b.advanceLexer()
        if (expect(b, "<")) {
          type(b)
          expect(b, ">")
        }
        m.done(SqlCompositeElementTypes.SQL_ARRAY_TYPE_ELEMENT)
      }
      BigQueryTypes.BQ_IDENT -> {
        b.advanceLexer()
        if (expect(b, "(")) {
          // The arguments are skipped token by token up to ')', so NUMERIC(10, 2) is one built-in
          // type node with no inner nodes.
          while (!b.eof() && b.tokenText != ")") b.advanceLexer()
          expect(b, ")")
        }
        m.done(SqlCompositeElementTypes.SQL_BUILTIN_TYPE_ELEMENT)
      }
      else -> m.error("type expected")
    }
  }

  // a field name is a word followed by its type; a lone word before ',' or '>' is the type of an unnamed field
  private fun isTypeEnd(b: PsiBuilder): Boolean {
    // Looks one token ahead and rolls back, so the builder stays on the word whatever the answer;
    // '(' counts as an end, so NUMERIC in NUMERIC(10, 2) is read as a type.
    val m = b.mark()
    b.advanceLexer()
    val end = b.eof() || b.tokenText == "," || b.tokenText == ">" || b.tokenText == "("
    m.rollbackTo()
    return end
  }

  private fun identifier(b: PsiBuilder) {
    val m = b.mark()
    b.advanceLexer()
    m.done(SqlCompositeElementTypes.SQL_IDENTIFIER)
  }

  /**
   * On a mismatch nothing is consumed, so a missing '>' or ')' is passed over without an error.
   */
  private fun expect(b: PsiBuilder, text: String): Boolean {
    if (b.tokenText != text) return false
    b.advanceLexer()
    return true
  }
}
