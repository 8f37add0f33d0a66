// Stand-in for the IDE's smart pointer to a PSI element.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
