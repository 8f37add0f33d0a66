// Stand-in for the IDE's smart pointer to a PSI element.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();

  default Project getProject() {
    E element = getElement();
    return element == null ? null : element.getProject();
  }
}
