// Stand-in for the IDE's common UI context data keys.
package com.intellij.openapi.actionSystem;

import com.intellij.psi.PsiElement;

public class CommonDataKeys {
  public static final DataKey<com.intellij.pom.Navigatable> NAVIGATABLE = DataKey.create("Navigatable");
  public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");

  public static final DataKey<com.intellij.openapi.project.Project> PROJECT = DataKey.create("project");
  public static final DataKey<com.intellij.pom.Navigatable[]> NAVIGATABLE_ARRAY = DataKey.create("NavigatableArray");
  public static final DataKey<com.intellij.psi.PsiFile> PSI_FILE = DataKey.create("psi.File");
}
