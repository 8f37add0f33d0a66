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

  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  /**
   * Does nothing by default here, while in the IDE applyFix has no default body.
   */
  default void applyFix(com.intellij.openapi.project.Project project, ProblemDescriptor descriptor) {
  }

  default com.intellij.codeInsight.intention.preview.IntentionPreviewInfo generatePreview(com.intellij.openapi.project.Project project, ProblemDescriptor previewDescriptor) {
    return com.intellij.codeInsight.intention.preview.IntentionPreviewInfo.DIFF;
  }
}
