// Stand-in for the IDE's Java reference element (a class name written in code).
package com.intellij.psi;

public interface PsiJavaCodeReferenceElement extends PsiElement {
}
