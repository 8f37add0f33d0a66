// Stand-in for the IDE's view provider of JSP and JSPX files.
package com.intellij.lang.jsp;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

public interface JspxFileViewProvider {
  PsiManager getManager();

  VirtualFile getVirtualFile();
}
