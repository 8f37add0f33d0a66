// Stand-in for the IDE's method signature: a name and the parameter types.
package com.intellij.psi.util;

import com.intellij.psi.PsiType;

public class MethodSignature {
  private final String name;
  private final PsiType[] parameterTypes;

  public MethodSignature(String name, PsiType[] parameterTypes) {
    this.name = name;
    this.parameterTypes = parameterTypes;
  }

  public String getName() {
    return name;
  }

  public PsiType[] getParameterTypes() {
    return parameterTypes;
  }
}
