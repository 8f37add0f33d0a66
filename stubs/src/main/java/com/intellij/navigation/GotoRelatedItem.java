// Stand-in for the IDE's "go to related" item.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
  private final PsiElement element;

  public GotoRelatedItem(PsiElement element) {
    this.element = element;
  }

  public PsiElement getElement() {
    return element;
  }

  public void navigate() {
  }
}
