// Stand-in for the IDE's typing handler extension (com.intellij.typedHandler).
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class TypedHandlerDelegate {
  public enum Result { STOP, CONTINUE, DEFAULT }

  public Result checkAutoPopup(char charTyped, Project project, Editor editor, PsiFile file) {
    return Result.CONTINUE;
  }
}
