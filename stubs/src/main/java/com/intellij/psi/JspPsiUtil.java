// Stand-in for the IDE's JSP PSI helpers.
package com.intellij.psi;

import com.intellij.psi.jsp.JspFile;

public final class JspPsiUtil {
  public static JspFile getJspFile(PsiElement element) {
    PsiFile file = element instanceof PsiFile ? (PsiFile)element : element.getContainingFile();
    return file instanceof JspFile ? (JspFile)file : null;
  }
}
