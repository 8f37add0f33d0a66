// Stand-in for the IDE's scope check of a PSI element: its file is in the scope.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PsiSearchScopeUtil {
  public static boolean isInScope(GlobalSearchScope scope, PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file != null && scope.contains(file.getVirtualFile());
  }
}
