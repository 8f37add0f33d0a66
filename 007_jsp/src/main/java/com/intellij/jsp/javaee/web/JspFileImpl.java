package com.intellij.jsp.javaee.web;

import com.intellij.lang.jsp.JspxFileViewProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;

// The JSP view of a JSP file.
public class JspFileImpl implements JspFile {
  private final JspxFileViewProvider myViewProvider;

  public JspFileImpl(JspxFileViewProvider viewProvider) {
    myViewProvider = viewProvider;
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }
}
