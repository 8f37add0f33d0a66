// Stand-in for JPA Buddy's dialog base: validates, commits and closes on OK.
package com.intellij.jpa.jpb.model.ui.dialog;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

public abstract class HDialogWrapper extends DialogWrapper {
  protected final Project project;

  protected HDialogWrapper(Project project) {
    super(project);
    this.project = project;
  }

  protected void commit() {
  }

  @Override
  protected void doOKAction() {
    ValidationInfo info = doValidate();
    if (info != null) {
      setErrorText(info.message);
      return;
    }
    commit();
    super.doOKAction();
  }
}
