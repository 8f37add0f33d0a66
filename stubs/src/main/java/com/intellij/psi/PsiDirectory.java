// Stand-in for the IDE's PSI directory.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiDirectory extends PsiNamedElement {

  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

  default VirtualFile getVirtualFile() {
    return null;
  }

  default PsiFile findFile(String name) {
    VirtualFile child = getVirtualFile() == null ? null : getVirtualFile().findChild(name);
    return child == null || child.isDirectory() ? null : getManager().findFile(child);
  }

  default PsiDirectory findSubdirectory(String name) {
    VirtualFile child = getVirtualFile() == null ? null : getVirtualFile().findChild(name);
    return child == null || !child.isDirectory() ? null : getManager().findDirectory(child);
  }

  /** Adds the element (a file) to the directory and gives back the added copy. */
  default PsiElement add(PsiElement element) {
    return element;
  }
}
