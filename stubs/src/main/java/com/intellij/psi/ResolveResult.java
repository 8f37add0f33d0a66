// Stand-in for the IDE's result of resolving a reference.
package com.intellij.psi;

public interface ResolveResult {
  PsiElement getElement();
}
