// Stand-in for the IDE's modifier list PSI.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
}
