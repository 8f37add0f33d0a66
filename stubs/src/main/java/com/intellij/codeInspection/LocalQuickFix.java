// Stand-in for the IDE's quick fix of a problem.
package com.intellij.codeInspection;

public interface LocalQuickFix {
  String getFamilyName();

  default String getName() {
    return getFamilyName();
  }

  default boolean startInWriteAction() {
    return true;
  }
}
