// Stand-in for the IDE's PSI element with a name identifier.
package com.intellij.psi;

public interface PsiNameIdentifierOwner extends PsiNamedElement {
  default PsiElement getNameIdentifier() {
    return null;
  }

  default PsiElement getIdentifyingElement() {
    return getNameIdentifier();
  }
}
