/*
 * Exposes the Java class name and method name of a routine as plain strings.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicRoutine;

/** A Java function alias. */
public interface H2Routine extends BasicRoutine {
  String getJavaClass();

  String getJavaMethod();
}
