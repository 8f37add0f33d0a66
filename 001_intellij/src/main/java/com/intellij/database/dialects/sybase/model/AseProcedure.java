/*
 * A routine that is arranged and overloadable; its parent is its procedure group, or null when it
 * has none.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicOverloadable;
import org.jetbrains.annotations.Nullable;

public interface AseProcedure extends AseRoutine, BasicArrangedElement, BasicOverloadable {
  /** The group it is numbered in. */
  @Override
  @Nullable AseProcedureGroup getParent();
}
