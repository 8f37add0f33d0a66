// Stand-in for the IDE's validation settings of a project (project service): which validators run on build.
package com.intellij.compiler.options;

import com.intellij.openapi.compiler.Validator;
import com.intellij.openapi.project.Project;

import java.util.HashSet;
import java.util.Set;

public class ValidationConfiguration {
  private final Set<String> mySelected = new HashSet<>();

  public static ValidationConfiguration getInstance(Project project) {
    return project.getService(ValidationConfiguration.class);
  }

  public static boolean shouldValidate(Validator validator, Project project) {
    return getInstance(project).isSelected(validator);
  }

  public synchronized boolean isSelected(Validator validator) {
    return mySelected.contains(validator.getId());
  }

  public synchronized void setSelected(Validator validator, boolean selected) {
    if (selected) mySelected.add(validator.getId());
    else mySelected.remove(validator.getId());
  }
}
