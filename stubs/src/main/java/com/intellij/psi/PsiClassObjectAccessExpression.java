// Stand-in for the IDE's PSI class literal expression (Foo.class).
package com.intellij.psi;

public interface PsiClassObjectAccessExpression extends PsiExpression {
  PsiTypeElement getOperand();
}
