// Stand-in for the IDE's module look-ups: a file's module is the one put on its virtual file.
package com.intellij.openapi.module;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  public static final Key<Module> KEY_MODULE = new Key<>("Module");

  public static Module findModuleForPsiElement(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null ? null : virtualFile.getUserData(KEY_MODULE);
  }
}
