// Stand-in for the IDE's PSI method parameter.
package com.intellij.psi;

public interface PsiParameter extends PsiVariable {
  PsiParameter[] EMPTY_ARRAY = new PsiParameter[0];
}
