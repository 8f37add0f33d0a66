// Stand-in for the IDE's quick fix bound to a PSI element.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;

  protected LocalQuickFixOnPsiElement(PsiElement element) {
    this(element, element);
  }

  protected LocalQuickFixOnPsiElement(PsiElement startElement, PsiElement endElement) {
    myStartElement = startElement;
    myEndElement = endElement;
  }

  public abstract String getText();

  @Override
  public String getName() {
    return getText();
  }

  public PsiElement getStartElement() {
    return myStartElement;
  }

  public abstract void invoke(Project project, PsiFile psiFile, PsiElement startElement, PsiElement endElement);

  /** Applies the fix as the IDE does when the user chooses it. */
  public void applyFix() {
    invoke(myStartElement.getProject(), myStartElement.getContainingFile(), myStartElement, myEndElement);
  }
}
