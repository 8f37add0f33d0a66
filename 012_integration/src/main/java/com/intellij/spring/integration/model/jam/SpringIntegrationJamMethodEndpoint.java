package com.intellij.spring.integration.model.jam;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

/** A message endpoint declared by an annotated method (@ServiceActivator, @Transformer, ...). */
public class SpringIntegrationJamMethodEndpoint {
  private final PsiMethod method;

  public SpringIntegrationJamMethodEndpoint(PsiMethod method) {
    this.method = method;
  }

  public PsiElement getPsiElement() {
    return method;
  }
}
