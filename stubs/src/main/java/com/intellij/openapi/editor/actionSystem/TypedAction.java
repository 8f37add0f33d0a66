// Stand-in for the IDE's typing action: types the character into the editor's document at the caret.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;

public class TypedAction {
  public static TypedAction getInstance() {
    return ApplicationManager.getApplication().getService(TypedAction.class);
  }

  /**
   * A selection is kept here; typing in the IDE replaces it.
   */
  public void actionPerformed(Editor editor, char charTyped, DataContext dataContext) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, String.valueOf(charTyped));
    editor.getCaretModel().moveToOffset(offset + 1);
  }
}
