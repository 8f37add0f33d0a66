// Stand-in for the IDE's manager of open editors: the editor selected is that of the file opened last.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class FileEditorManager {
  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  private Editor mySelected;

  public synchronized Editor getSelectedTextEditor() {
    return mySelected;
  }

  /**
   * focusEditor is ignored in this stub, while the IDE gives focus to the editor it opens.
   */
  public synchronized java.util.List<Object> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    com.intellij.openapi.vfs.VirtualFile file = descriptor.getFile();
    com.intellij.openapi.editor.Document document = file == null ? null : FileDocumentManager.getInstance().getDocument(file);
    mySelected = new Editor() {
      @Override
      public com.intellij.openapi.editor.Document getDocument() {
        return document;
      }

      @Override
      public com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
        return file;
      }
    };
    return java.util.List.of(mySelected);
  }
}
