/*
 * A routine that also reports its ExaScriptType, one of SCRIPTING, UDF or ADAPTER, and its child
 * elements as a JBIterable.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.dialects.exasol.model.properties.ExaScriptType;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.util.containers.JBIterable;

public interface ExaScript extends BasicRoutine {
  ExaScriptType getScriptType();

  JBIterable<? extends BasicElement> getChildren();
}
