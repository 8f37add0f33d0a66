// Stand-in for the IDE's view provider of JSP and JSPX files.
package com.intellij.lang.jsp;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;

public interface JspxFileViewProvider {
  PsiManager getManager();

  VirtualFile getVirtualFile();

  /** The file's text. */
  default CharSequence getContents() {
    try {
      return VfsUtilCore.loadText(getVirtualFile());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
