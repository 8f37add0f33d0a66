// Stand-in for the IDE's white space PSI element.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
