/*
 * A routine with source text, its arguments and its kind. The return argument is found among the
 * arguments.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface BasicRoutine extends BasicSourceAware {
  BasicMetaPropertyId<DasRoutine.Kind> ROUTINE_KIND = BasicMetaPropertyId.of("routineKind");

  NamingFamily<? extends BasicArgument> getArguments();

  DasRoutine.Kind getRoutineKind();

  /**
   * Scans the arguments in family order and returns the first one whose direction is RETURN, or
   * null if there is none. RESULT arguments are not matched.
   */
  default BasicArgument getReturnArgument() {
    for (BasicArgument a : getArguments()) {
      if (a.getArgumentDirection() == ArgumentDirection.RETURN) return a;
    }
    return null;
  }
}
