// Stand-in for the IDE's intention action.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface IntentionAction {
  String getText();

  void invoke(Project project, Editor editor, PsiFile file);
}
