/*
 * Holds a deployed path, the backing virtual file and its project, and the element's text is the
 * path. getOriginalFile returns null for directories. Otherwise it looks the file up through the
 * project's PsiManager, which also yields null when no PSI file exists.
 */
package com.intellij.javaee.web;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

public class WebDirectoryElementImpl implements WebDirectoryElement {
  private final String myPath;
  private final VirtualFile myFile;
  private final Project myProject;

  public WebDirectoryElementImpl(String path, VirtualFile file, Project project) {
    myPath = path;
    myFile = file;
    myProject = project;
  }

  @Override
  public String getPath() {
    return myPath;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  @Override
  public PsiFile getOriginalFile() {
    return isDirectory() ? null : PsiManager.getInstance(myProject).findFile(myFile);
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public String getText() {
    return myPath;
  }
}
