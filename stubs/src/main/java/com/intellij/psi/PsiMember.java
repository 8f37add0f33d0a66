// Stand-in for the IDE's PSI class member.
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner, PsiNamedElement {
  default PsiClass getContainingClass() {
    PsiElement parent = getParent();
    return parent instanceof PsiClass ? (PsiClass)parent : null;
  }
}
