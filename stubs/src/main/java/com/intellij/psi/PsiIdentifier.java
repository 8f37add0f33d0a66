// Stand-in for the IDE's PSI identifier leaf.
package com.intellij.psi;

public interface PsiIdentifier extends PsiElement {
}
