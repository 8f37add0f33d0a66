/*
 * A Snowflake index whose included column names default to an empty, unmodifiable list.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicIndex;

import java.util.List;
public interface SFlakeIndex extends BasicIndex {
  default List<String> getIncludedColNames() {
    return List.of();
  }
}
