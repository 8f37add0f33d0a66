// Stand-in for the IDE's PSI literal.
package com.intellij.psi;

public interface PsiLiteral extends PsiElement {
  Object getValue();
}
