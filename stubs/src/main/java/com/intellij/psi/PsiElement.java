// Stand-in for the IDE's PSI element.
package com.intellij.psi;

import javax.swing.Icon;
import com.intellij.openapi.project.Project;

public interface PsiElement {
  default PsiFile getContainingFile() {
    return null;
  }

  default Icon getIcon(int flags) {
    return null;
  }

  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default String getText() {
    return null;
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getProject();
  }

  default PsiElement getParent() {
    return null;
  }

  default PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  default PsiElement getContext() {
    return getParent();
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    return null;
  }

  default int getTextOffset() {
    com.intellij.openapi.util.TextRange range = getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  default com.intellij.lang.Language getLanguage() {
    return com.intellij.lang.Language.ANY;
  }

  default boolean isValid() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  default com.intellij.psi.search.GlobalSearchScope getResolveScope() {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }
}
