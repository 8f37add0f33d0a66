// Stand-in for the IDE's reference from a PSI element to another.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  PsiElement getElement();

  TextRange getRangeInElement();

  PsiElement resolve();

  default String getCanonicalText() {
    return getRangeInElement().substring(getElement().getText());
  }

  default boolean isReferenceTo(PsiElement element) {
    return element != null && element.equals(resolve());
  }

  default boolean isSoft() {
    return false;
  }

  /** The completion variants at the reference: names or lookup elements. */
  default Object[] getVariants() {
    return new Object[0];
  }
}
