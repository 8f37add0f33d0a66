// Stand-in for the IDE's completion auto-popup controller (project service): keeps the editors it was asked to pop up in.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class AutoPopupController {
  public final List<Editor> memberLookups = new ArrayList<>();

  public static AutoPopupController getInstance(Project project) {
    return project.getService(AutoPopupController.class);
  }

  public void autoPopupMemberLookup(Editor editor, Condition<? super PsiFile> condition) {
    memberLookups.add(editor);
  }
}
