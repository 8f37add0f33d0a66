// Stand-in for the IDE's PSI type element (a type written in source).
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiType getType();
}
