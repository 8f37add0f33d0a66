package com.intellij.database.intentions;

import com.intellij.database.console.JdbcConsoleProviderCore;
import com.intellij.database.dialects.mongo.MongoDialect;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.script.PersistenceConsoleProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.mongodb.json.MongoDBJsonLanguage;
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
    // a MongoDB query: in the query console of the first data source of its dialect
    if (element.getLanguage() != MongoDBJsonLanguage.INSTANCE) return;
    for (DbDataSource dataSource : DbPsiFacade.getInstance(project).getDataSources()) {
      if (dataSource.getDatabaseDialect() instanceof MongoDialect) {
        JdbcConsoleProviderCore.openConsole(project, dataSource.getDelegate(), element.getText());
        return;
      }
    }
  }
}
