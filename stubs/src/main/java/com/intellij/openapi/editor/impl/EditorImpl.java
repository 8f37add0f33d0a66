// Stand-in for the IDE's editor: a document with a caret and a selection.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;

public class EditorImpl implements Editor, CaretModel, SelectionModel {
  private final Document myDocument;
  private int myOffset;
  private int mySelectionStart;
  private int mySelectionEnd;

  public EditorImpl(Document document) {
    myDocument = document;
  }

  @Override public Document getDocument() { return myDocument; }

  /**
   * The editor object is its own caret model in this stub, while the IDE keeps a separate caret
   * model.
   */
  @Override public CaretModel getCaretModel() { return this; }

  @Override public SelectionModel getSelectionModel() { return this; }

  @Override public int getOffset() { return myOffset; }

  @Override public void moveToOffset(int offset) { myOffset = offset; }

  @Override public boolean hasSelection() { return mySelectionStart < mySelectionEnd; }

  @Override public int getSelectionStart() { return mySelectionStart; }

  @Override public int getSelectionEnd() { return mySelectionEnd; }

  @Override public void setSelection(int startOffset, int endOffset) {
    mySelectionStart = startOffset;
    mySelectionEnd = endOffset;
  }
}
