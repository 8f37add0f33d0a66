// Stand-in for the Spring core's stereotype bean (a class annotated as a Spring component).
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiClass;
import com.intellij.spring.model.CommonSpringBean;

public abstract class SpringStereotypeElement implements CommonSpringBean, JamElement {
  private final PsiClass psiClass;

  protected SpringStereotypeElement(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  @Override
  public PsiClass getPsiElement() {
    return psiClass;
  }

  @Override
  public PsiClass getBeanClass() {
    return psiClass;
  }
}
