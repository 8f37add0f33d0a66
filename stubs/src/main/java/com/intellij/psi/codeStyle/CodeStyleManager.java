// Stand-in for the IDE's code style manager (project service): the stand-in host keeps the text as it is.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) {
    return project.getService(CodeStyleManager.class);
  }

  public PsiElement reformat(PsiElement element) {
    return element;
  }
}
