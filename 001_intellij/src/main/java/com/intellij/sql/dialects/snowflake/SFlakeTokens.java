package com.intellij.sql.dialects.snowflake;

import com.intellij.psi.tree.IElementType;

/** Keyword tokens of Snowflake SQL. */
public interface SFlakeTokens {
  IElementType SFLAKE_SECURE = new IElementType("SFLAKE_SECURE", null);
}
