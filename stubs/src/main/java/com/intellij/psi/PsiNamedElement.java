// Stand-in for the IDE's named PSI element.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();
}
