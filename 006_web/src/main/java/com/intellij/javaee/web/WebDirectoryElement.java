package com.intellij.javaee.web;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

// A file or directory of a web application, at its path in the deployed application.
public interface WebDirectoryElement extends PsiElement {
  String getPath();

  VirtualFile getVirtualFile();

  boolean isDirectory();

  PsiFile getOriginalFile();
}
