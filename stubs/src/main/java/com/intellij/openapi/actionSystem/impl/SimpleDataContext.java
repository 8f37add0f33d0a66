// Stand-in for the IDE's data context built from given values.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

public final class SimpleDataContext {
  public static DataContext getProjectContext(Project project) {
    return dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null;
  }
}
