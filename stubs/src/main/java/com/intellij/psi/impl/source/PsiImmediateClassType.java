// Stand-in for the IDE's class type built from a known class (or a class name) and its type arguments.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public class PsiImmediateClassType extends PsiClassType {
  private final PsiClass aClass;
  private final String qualifiedName;
  private final PsiType[] parameters;

  public PsiImmediateClassType(PsiClass aClass, PsiType... parameters) {
    this.aClass = aClass;
    this.qualifiedName = aClass instanceof com.intellij.psi.PsiTypeParameter ? aClass.getName() : aClass.getQualifiedName();
    this.parameters = parameters;
  }

  /**
   * The IDE's immediate class type is always built from a class; a bare name here gives a type
   * whose resolve is null.
   */
  public PsiImmediateClassType(String qualifiedName, PsiType... parameters) {
    this.aClass = null;
    this.qualifiedName = qualifiedName;
    this.parameters = parameters;
  }

  @Override
  public PsiClass resolve() {
    return aClass;
  }

  @Override
  public PsiType[] getParameters() {
    return parameters;
  }

  @Override
  protected String getQualifiedName() {
    return qualifiedName;
  }
}
