// Stand-in for the IDE's PSI file.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * User data lives in a shared weak map keyed by file equality, so equal files share it, unlike the
 * IDE, where each element holds its own.
 */
public interface PsiFile extends PsiElement, com.intellij.pom.Navigatable {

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

  java.util.Map<PsiFile, java.util.Map<com.intellij.openapi.util.Key<?>, Object>> USER_DATA =
    java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  @SuppressWarnings("unchecked")
  default <T> T getUserData(com.intellij.openapi.util.Key<T> key) {
    java.util.Map<com.intellij.openapi.util.Key<?>, Object> data = USER_DATA.get(this);
    return data == null ? null : (T)data.get(key);
  }

  default <T> void putUserData(com.intellij.openapi.util.Key<T> key, T value) {
    java.util.Map<com.intellij.openapi.util.Key<?>, Object> data = USER_DATA.computeIfAbsent(this, f -> new java.util.concurrent.ConcurrentHashMap<>());
    if (value == null) data.remove(key);
    else data.put(key, value);
  }

  /** The leaf element at an offset of the file's text. */
  default PsiElement findElementAt(int offset) {
    PsiElement element = this;
    while (element.getChildren().length > 0) {
      PsiElement next = null;
      for (PsiElement child : element.getChildren()) {
        int length = child.getText().length();
        if (offset < length) {
          next = child;
          break;
        }
        offset -= length;
      }
      if (next == null) return null;
      element = next;
    }
    return element == this ? null : element;
  }

  @Override
  default PsiFile getContainingFile() {
    return this;
  }
}
