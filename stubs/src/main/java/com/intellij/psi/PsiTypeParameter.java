// Stand-in for the IDE's PSI type parameter.
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
  PsiTypeParameter[] EMPTY_ARRAY = new PsiTypeParameter[0];

  @Override
  default String getQualifiedName() {
    return null;
  }
}
