package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicIndex;

/** A text index of a table. */
public interface VertIndex extends BasicIndex {
  String getTokenizer();

  String getStemmer();
}
