// Stand-in for the IDE's EL property selection (a.b).
package com.intellij.javaee.el.psi;

import com.intellij.psi.PsiElement;

public interface ELSelectExpression extends ELExpression {
  PsiElement getField();
}
