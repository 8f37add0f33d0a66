// Stand-in for the IDE's PSI package.
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public interface PsiPackage extends PsiElement {
  default String getQualifiedName() {
    return "";
  }

  default PsiDirectory[] getDirectories() {
    return PsiDirectory.EMPTY_ARRAY;
  }

  default PsiDirectory[] getDirectories(GlobalSearchScope scope) {
    return getDirectories();
  }
}
