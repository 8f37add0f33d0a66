// Stand-in for the IDE's context of an inserted completion item.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class InsertionContext {
  private final PsiFile file;
  private final Editor editor;
  private final int selectionEndOffset;

  public InsertionContext(PsiFile file, Editor editor, int selectionEndOffset) {
    this.file = file;
    this.editor = editor;
    this.selectionEndOffset = selectionEndOffset;
  }

  public PsiFile getFile() {
    return file;
  }

  public Editor getEditor() {
    return editor;
  }

  /**
   * Fixed at construction, unlike the IDE, whose offset follows edits.
   */
  public int getSelectionEndOffset() {
    return selectionEndOffset;
  }
}
