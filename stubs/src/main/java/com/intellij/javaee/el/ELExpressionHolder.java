// Stand-in for the IDE's EL expression holder (${...} or #{...}).
package com.intellij.javaee.el;

import com.intellij.psi.PsiElement;

public interface ELExpressionHolder extends PsiElement {
}
