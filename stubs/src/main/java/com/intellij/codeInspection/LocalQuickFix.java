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

  static LocalQuickFix[] notNullElements(LocalQuickFix... fixes) {
    return java.util.Arrays.stream(fixes).filter(java.util.Objects::nonNull).toArray(LocalQuickFix[]::new);
  }
}
