// Stand-in for the IDE's PSI directory of a virtual directory.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

public class HostPsiDirectory implements PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public HostPsiDirectory(PsiManager manager, VirtualFile file) {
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
  public boolean equals(Object o) {
    return o instanceof HostPsiDirectory && ((HostPsiDirectory)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String getName() {
    return myFile.getName();
  }
}
