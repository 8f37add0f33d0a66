// Stand-in for the IDE's PSI expression.
package com.intellij.psi;

public interface PsiExpression extends PsiAnnotationMemberValue {
  default PsiType getType() {
    return null;
  }
}
