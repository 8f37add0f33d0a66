// Stand-in for the IDE's Java PSI pattern factory.
package com.intellij.patterns;

import java.util.List;

public class PsiJavaPatterns {
  public static PsiClassPattern psiClass() {
    return new PsiClassPattern(List.of());
  }

  public static PsiMethodPattern psiMethod() {
    return new PsiMethodPattern(List.of());
  }

  public static PsiFieldPattern psiField() {
    return new PsiFieldPattern(List.of());
  }
}
