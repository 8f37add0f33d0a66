// Stand-in for the IDE's PSI file of a virtual file: its text is the file's content.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class HostPsiFile implements PsiFile {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public HostPsiFile(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public String getText() {
    try {
      return Files.readString(Path.of(VfsUtilCore.urlToPath(myFile.getUrl())));
    }
    catch (IOException e) {
      // An unreadable file gives empty text here; the IDE's PSI text comes from loaded content and
      // unsaved edits, not a fresh disk read.
      return "";
    }
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((HostPsiFile)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + myFile.getName();
  }
}
