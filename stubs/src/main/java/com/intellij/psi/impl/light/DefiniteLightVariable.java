// Stand-in for the IDE's light (not written in source) variable of a given type and navigation element.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;

public class DefiniteLightVariable implements PsiVariable {
  private final String name;
  private final PsiType type;
  private final PsiElement navigationElement;

  public DefiniteLightVariable(String name, PsiType type, PsiElement navigationElement) {
    this.name = name;
    this.type = type;
    this.navigationElement = navigationElement;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public PsiType getType() {
    return type;
  }

  @Override
  public PsiElement getNavigationElement() {
    return navigationElement;
  }
}
