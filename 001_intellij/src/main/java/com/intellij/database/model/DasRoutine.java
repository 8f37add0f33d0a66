/*
 * A routine that is classed as a function, procedure or aggregate.
 */
package com.intellij.database.model;

public interface DasRoutine {
  enum Kind { FUNCTION, PROCEDURE, AGGREGATE }

  Kind getRoutineKind();
}
