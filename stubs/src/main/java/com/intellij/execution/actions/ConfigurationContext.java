// Stand-in for the IDE's run context: the place (PSI element, UI selection) a run configuration is made from.
package com.intellij.execution.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class ConfigurationContext {
  private final PsiElement myLocation;
  private final DataContext myDataContext;

  public ConfigurationContext(PsiElement location, DataContext dataContext) {
    myLocation = location;
    myDataContext = dataContext;
  }

  public PsiElement getPsiLocation() {
    return myLocation;
  }

  public Project getProject() {
    return myLocation.getProject();
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public boolean containsMultipleSelection() {
    PsiElement[] selection = PlatformCoreDataKeys.PSI_ELEMENT_ARRAY.getData(myDataContext);
    return selection != null && selection.length > 1;
  }
}
