/*
 * Holds singleton element types for Snowflake's MATERIALIZED and VIEW, created when the interface
 * loads.
 */
package com.intellij.sql.dialects.snowflake;

import com.intellij.psi.tree.IElementType;

/** Element types of Snowflake SQL. */
public interface SFlakeTypes {
  IElementType SFLAKE_MATERIALIZED = new IElementType("SFLAKE_MATERIALIZED", null);
  IElementType SFLAKE_VIEW = new IElementType("SFLAKE_VIEW", null);
}
