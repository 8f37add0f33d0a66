// Stand-in for the IDE's base of references: an element, and the range of its value text (a literal less its quotes).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  private final T myElement;

  protected PsiReferenceBase(T element) {
    myElement = element;
  }

  @Override
  public T getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return ElementManipulators.getValueTextRange(myElement);
  }
}
