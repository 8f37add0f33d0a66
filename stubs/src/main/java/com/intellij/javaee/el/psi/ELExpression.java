// Stand-in for the IDE's EL expression.
package com.intellij.javaee.el.psi;

import com.intellij.psi.PsiElement;

public interface ELExpression extends PsiElement {
}
