// Stand-in for the Spring core's component scan (an annotation that makes Spring look for beans).
package com.intellij.spring.model.jam.stereotype;

import com.intellij.jam.JamElement;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.psi.PsiClass;

public abstract class SpringComponentScan implements CommonModelElement, JamElement {
  private final PsiClass psiClass;

  protected SpringComponentScan(PsiClass psiClass) {
    this.psiClass = psiClass;
  }

  @Override
  public PsiClass getPsiElement() {
    return psiClass;
  }
}
