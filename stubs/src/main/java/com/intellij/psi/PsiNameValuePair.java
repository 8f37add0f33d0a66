// Stand-in for the IDE's PSI annotation attribute: a name (null for the default one) and its value.
package com.intellij.psi;

public interface PsiNameValuePair extends PsiElement {
  String getName();

  PsiAnnotationMemberValue getValue();
}
