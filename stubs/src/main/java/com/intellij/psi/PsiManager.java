// Stand-in for the IDE's PSI manager (project service): files and directories of the project's virtual files.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.HostJspFile;
import com.intellij.psi.impl.HostPsiDirectory;
import com.intellij.psi.impl.HostPsiFile;

/**
 * Each lookup makes a new PSI object, where the IDE gives back the same cached one for a file.
 */
public class PsiManager {
  private final Project myProject;

  public PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class);
  }

  public Project getProject() {
    return myProject;
  }

  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    if (file.getFileType() == StdFileTypes.JSP || file.getFileType() == StdFileTypes.JSPX) return new HostJspFile(this, file);
    if ("xml".equalsIgnoreCase(file.getExtension())) return new com.intellij.psi.impl.HostXmlFile(this, file);
    return new HostPsiFile(this, file);
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file == null || !file.isDirectory() ? null : new HostPsiDirectory(this, file);
  }
}
