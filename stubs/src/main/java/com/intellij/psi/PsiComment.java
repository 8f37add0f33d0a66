// Stand-in for the IDE's comment PSI element.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
