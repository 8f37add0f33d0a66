// Stand-in for the IDE's text document.
package com.intellij.openapi.editor;

public interface Document {
  String getText();

  /** Changes with every edit. */
  long getModificationStamp();

  void insertString(int offset, CharSequence s);

  void deleteString(int startOffset, int endOffset);

  default void replaceString(int startOffset, int endOffset, CharSequence s) {
    deleteString(startOffset, endOffset);
    insertString(startOffset, s);
  }
}
