// Stand-in for the IDE's EL method call (a.b()).
package com.intellij.javaee.el.psi;

import com.intellij.psi.PsiElement;

public interface ELMethodCallExpression extends ELExpression {
  PsiElement getMethod();
}
