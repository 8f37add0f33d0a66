// Stand-in for the IDE's PSI pattern factory.
package com.intellij.patterns;

public class PlatformPatterns extends StandardPatterns {
  public static PsiElementPattern psiElement() {
    return new PsiElementPattern(e -> true);
  }
}
