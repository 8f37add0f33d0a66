package com.intellij.database.intentions;

import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

// Runs the query under the caret in a console of a data source
public class RunQueryInConsoleIntentionAction {
  public void invoke(Project project, Editor editor, PsiElement element) {
    for (PersistenceConsoleProvider provider : PersistenceConsoleProvider.EP_NAME.getExtensionList()) {
      for (Runnable runner : provider.getRunners(element, editor)) {
        runner.run();
        return;
      }
    }
  }
}
