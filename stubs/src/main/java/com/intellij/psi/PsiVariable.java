// Stand-in for the IDE's PSI variable.
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner, PsiNameIdentifierOwner {
  PsiType getType();
}
