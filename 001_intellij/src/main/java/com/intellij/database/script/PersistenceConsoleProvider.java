package com.intellij.database.script;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.List;

// Runs a persistence query (JPQL, HQL, MongoDB JSON) in a console of a data source
public interface PersistenceConsoleProvider {
  ExtensionPointName<PersistenceConsoleProvider> EP_NAME = ExtensionPointName.create("com.intellij.database.persistenceConsoleProvider");

  // The ways to run the query element, for the editor it is shown in (may be null)
  List<? extends Runnable> getRunners(PsiElement element, Editor editor);
}
