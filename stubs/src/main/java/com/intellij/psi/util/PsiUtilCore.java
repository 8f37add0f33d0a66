// Stand-in for the IDE's core PSI utilities.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public final class PsiUtilCore {
  private PsiUtilCore() {
  }

  public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> collection) {
    return collection.toArray(new PsiElement[0]);
  }

  public static com.intellij.psi.tree.IElementType getElementType(PsiElement element) {
    com.intellij.lang.ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }
}
