// Stand-in for the IDE's text editor.
package com.intellij.openapi.editor;

public interface Editor {

  /**
   * Gives null, unlike the IDE.
   */
  default Document getDocument() {
    return null;
  }

  default CaretModel getCaretModel() {
    return null;
  }

  default SelectionModel getSelectionModel() {
    return null;
  }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }
}
