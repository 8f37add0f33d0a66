/*
 * Adds setters for an index's column lists, plus meta property ids keyed by name.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;

import java.util.List;

/** An index whose columns the editor changes. */
public interface BasicModIndex extends BasicIndex {
  BasicMetaPropertyId<List<String>> COL_NAMES = BasicMetaPropertyId.of("colNames");
  /**
   * The reverse column names are kept in a list of their own, apart from colNames.
   */
  BasicMetaPropertyId<List<String>> REVERSE_COL_NAMES = BasicMetaPropertyId.of("reverseColNames");
  BasicMetaPropertyId<Boolean> UNIQUE = BasicMetaPropertyId.of("unique");

  void setColNames(List<String> names);

  List<String> getReverseColNames();

  void setReverseColNames(List<String> names);
}
