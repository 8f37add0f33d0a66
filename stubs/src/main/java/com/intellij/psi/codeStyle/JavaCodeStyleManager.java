// Stand-in for the IDE's Java code style manager.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class JavaCodeStyleManager {
  public static JavaCodeStyleManager getInstance(Project project) {
    return project.getService(JavaCodeStyleManager.class);
  }

  public PsiElement shortenClassReferences(PsiElement element) {
    return element;
  }
}
