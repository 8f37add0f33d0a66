// Stand-in for the IDE's PSI element.
package com.intellij.psi;

import javax.swing.Icon;
import com.intellij.openapi.project.Project;

/**
 * Defaults describe a detached element with no file, text, parent or node, and every edit (add,
 * addBefore, addAfter, replace) throws UnsupportedOperationException.
 */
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
    // An element outside a file, or a file itself unless overridden, has no project here, where
    // the IDE gives one.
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

  default PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  default PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  default PsiElement getNextSibling() {
    return null;
  }

  default PsiReference getReference() {
    PsiReference[] references = getReferences();
    return references.length == 0 ? null : references[0];
  }

  default PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new UnsupportedOperationException("addBefore");
  }

  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new UnsupportedOperationException("addAfter");
  }

  default PsiElement replace(PsiElement newElement) {
    throw new UnsupportedOperationException("replace");
  }

  default com.intellij.lang.ASTNode getNode() {
    return null;
  }

  default void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default PsiElement add(PsiElement element) {
    throw new UnsupportedOperationException("add");
  }
}
