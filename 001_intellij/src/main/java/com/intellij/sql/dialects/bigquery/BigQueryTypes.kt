/*
 * Element types shared by the BigQuery lexer and parser: BQ_STRUCT_TYPE_ELEMENT marks a whole
 * STRUCT type node, and the rest are the lexer's token types.
 */
package com.intellij.sql.dialects.bigquery

import com.intellij.psi.tree.IElementType

/** Node and token types of the BigQuery dialect. */
object BigQueryTypes {
  @JvmField val BQ_STRUCT_TYPE_ELEMENT = IElementType("BQ_STRUCT_TYPE_ELEMENT", null)
  @JvmField val BQ_STRUCT = IElementType("STRUCT", null)
  @JvmField val BQ_IDENT = IElementType("BQ_IDENT", null)
  @JvmField val BQ_NUMBER = IElementType("BQ_NUMBER", null)
  @JvmField val BQ_PUNCT = IElementType("BQ_PUNCT", null)
  @JvmField val BQ_WHITE_SPACE = IElementType("WHITE_SPACE", null)
}
