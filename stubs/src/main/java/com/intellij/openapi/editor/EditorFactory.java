// Stand-in for the IDE's editor factory: the stand-in host opens no editors.
package com.intellij.openapi.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class EditorFactory {
  public static EditorFactory getInstance() {
    return ApplicationManager.getApplication().getService(EditorFactory.class);
  }

  public Editor[] getEditors(Document document, Project project) {
    return new Editor[0];
  }
}
