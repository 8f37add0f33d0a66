// Stand-in for the IDE's PSI file.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {

  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  default FileType getFileType() {
    VirtualFile file = getVirtualFile();
    return file == null ? null : file.getFileType();
  }

  default VirtualFile getVirtualFile() {
    return null;
  }

  default PsiFile getOriginalFile() {
    return this;
  }

  default String getName() {
    VirtualFile file = getVirtualFile();
    return file == null ? null : file.getName();
  }

  @Override
  default PsiDirectory getParent() {
    VirtualFile file = getVirtualFile();
    return file == null || file.getParent() == null ? null : getManager().findDirectory(file.getParent());
  }
}
