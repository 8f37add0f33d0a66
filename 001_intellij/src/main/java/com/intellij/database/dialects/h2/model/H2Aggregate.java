/*
 * An aggregate routine that also names its Java class as a string.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicRoutine;

public interface H2Aggregate extends BasicRoutine {
  String getJavaClass();
}
