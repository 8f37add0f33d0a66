/*
 * Direction of a routine argument, with helpers that group the return-like directions and the
 * outward directions.
 */
package com.intellij.database.model;

public enum ArgumentDirection {
  IN, OUT, INOUT, RETURN, RESULT, SELF;

  public boolean isReturnOrResult() {
    return this == RETURN || this == RESULT;
  }

  public boolean isOut() {
    return this == OUT || this == INOUT;
  }
}
