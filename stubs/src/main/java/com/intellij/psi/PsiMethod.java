// Stand-in for the IDE's PSI method.
package com.intellij.psi;

import com.intellij.pom.Navigatable;

public interface PsiMethod extends PsiElement, Navigatable, PsiMember, PsiNameIdentifierOwner {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  default PsiType getReturnType() {
    return null;
  }

  default PsiParameterList getParameterList() {
    return PsiParameterList.of();
  }

  default boolean isConstructor() {
    return false;
  }

  default com.intellij.psi.util.MethodSignature getSignature(PsiSubstitutor substitutor) {
    PsiParameter[] parameters = getParameterList().getParameters();
    PsiType[] types = new PsiType[parameters.length];
    for (int i = 0; i < parameters.length; i++) types[i] = substitutor.substitute(parameters[i].getType());
    return new com.intellij.psi.util.MethodSignature(getName(), types);
  }

  String getName();
}
