// Stand-in for the IDE's plain inspection problem: an element and its message.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myElement;
  private final String myDescription;
  private final LocalQuickFix[] myFixes;

  public ProblemDescriptorBase(PsiElement element, String description) {
    this(element, description, new LocalQuickFix[0]);
  }

  public ProblemDescriptorBase(PsiElement element, String description, LocalQuickFix[] fixes) {
    myElement = element;
    myDescription = description;
    myFixes = fixes;
  }

  public LocalQuickFix[] getFixes() {
    return myFixes;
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
