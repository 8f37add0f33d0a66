package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModSequence;

public interface VertSequence extends BasicModSequence {
  /** How many values a session takes at once (Vertica's default: 250000). */
  default long getCacheSize() {
    return 250000L;
  }
}
