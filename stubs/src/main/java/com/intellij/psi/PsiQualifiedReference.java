// Stand-in for the IDE's reference with a qualifier (a.b).
package com.intellij.psi;

public interface PsiQualifiedReference extends PsiReference {
  PsiElement getQualifier();

  String getReferenceName();
}
