// Stand-in for the IDE's plain inspection problem: an element and its message.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;

  public ProblemDescriptorBase(PsiElement element, String description) {
    myElement = element;
    myDescription = description;
  }

  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public String getDescriptionTemplate() {
    return myDescription;
  }

  @Override
  public String toString() {
    return myDescription;
  }
}
