package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

/** Element types of the parts of SQL statements. */
public interface SqlCompositeElementTypes {
  IElementType SQL_VIEW_REFERENCE = new IElementType("SQL_VIEW_REFERENCE", null);
  IElementType SQL_MATERIALIZED_VIEW_REFERENCE = new IElementType("SQL_MATERIALIZED_VIEW_REFERENCE", null);
  IElementType SQL_COMMENT_CLAUSE = new IElementType("SQL_COMMENT_CLAUSE", null);
  IElementType SQL_AS_QUERY_CLAUSE = new IElementType("SQL_AS_QUERY_CLAUSE", null);
}
