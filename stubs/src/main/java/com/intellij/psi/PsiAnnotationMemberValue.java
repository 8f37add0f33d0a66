// Stand-in for the IDE's PSI annotation attribute value.
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
}
