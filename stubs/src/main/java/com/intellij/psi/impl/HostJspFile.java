// Stand-in for the IDE's JSP file PSI of a .jsp or .jspx virtual file.
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;

public class HostJspFile extends HostPsiFile implements JspFile {
  public HostJspFile(PsiManager manager, VirtualFile file) {
    super(manager, file);
  }
}
