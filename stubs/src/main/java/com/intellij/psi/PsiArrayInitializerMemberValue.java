// Stand-in for the IDE's PSI array value of an annotation attribute ({a, b}).
package com.intellij.psi;

public interface PsiArrayInitializerMemberValue extends PsiAnnotationMemberValue {
  PsiAnnotationMemberValue[] getInitializers();
}
