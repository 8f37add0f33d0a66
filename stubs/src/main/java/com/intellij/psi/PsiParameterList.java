// Stand-in for the IDE's PSI parameter list of a method.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  PsiParameter[] getParameters();

  default int getParametersCount() {
    return getParameters().length;
  }

  static PsiParameterList of(PsiParameter... parameters) {
    return () -> parameters;
  }
}
