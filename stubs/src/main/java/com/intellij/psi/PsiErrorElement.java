// Stand-in for the IDE's PSI of a syntax error.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  default String getErrorDescription() {
    return null;
  }
}
