// Stand-in for the IDE's manager of open editors: the stand-in host opens none.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class FileEditorManager {
  public static FileEditorManager getInstance(Project project) {
    return project.getService(FileEditorManager.class);
  }

  public Editor getSelectedTextEditor() {
    return null;
  }

  public java.util.List<Object> openEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    return java.util.List.of();
  }
}
