// Stand-in for the IDE's selection of an editor.
package com.intellij.openapi.editor;

public interface SelectionModel {
  boolean hasSelection();

  int getSelectionStart();

  int getSelectionEnd();

  void setSelection(int startOffset, int endOffset);
}
