/*
 * Holds singleton IElementType tags for composite SQL tree nodes, each created once when the
 * object initializes. Node types are compared by identity, so code must use these instances, not
 * new ones with equal names.
 */
package com.intellij.sql.psi

import com.intellij.psi.tree.IElementType

/** The node types of the SQL tree that the dialects' parsers build. */
object SqlCompositeElementTypes {
  @JvmField val SQL_TYPE_ELEMENT = IElementType("SQL_TYPE_ELEMENT", null)
  @JvmField val SQL_BUILTIN_TYPE_ELEMENT = IElementType("SQL_BUILTIN_TYPE_ELEMENT", null)
  @JvmField val SQL_ARRAY_TYPE_ELEMENT = IElementType("SQL_ARRAY_TYPE_ELEMENT", null)
  @JvmField val SQL_TYPED_COLUMN_ALIAS_LIST = IElementType("SQL_TYPED_COLUMN_ALIAS_LIST", null)
  @JvmField val SQL_COLUMN_ALIAS_DEFINITION = IElementType("SQL_COLUMN_ALIAS_DEFINITION", null)
  @JvmField val SQL_IDENTIFIER = IElementType("SQL_IDENTIFIER", null)
  @JvmField val SQL_VIEW_REFERENCE = IElementType("SQL_VIEW_REFERENCE", null)
  @JvmField val SQL_MATERIALIZED_VIEW_REFERENCE = IElementType("SQL_MATERIALIZED_VIEW_REFERENCE", null)
  @JvmField val SQL_COMMENT_CLAUSE = IElementType("SQL_COMMENT_CLAUSE", null)
  @JvmField val SQL_AS_QUERY_CLAUSE = IElementType("SQL_AS_QUERY_CLAUSE", null)
}
