// Stand-in for the IDE's run configuration base: name, project, factory and the options (state) it keeps.
package com.intellij.execution.configurations;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.util.ReflectionUtil;

public abstract class LocatableConfigurationBase<T> {
  private final Project myProject;
  private final ConfigurationFactory myFactory;
  private String myName;
  private T myOptions;

  protected LocatableConfigurationBase(Project project, ConfigurationFactory factory, String name) {
    myProject = project;
    myFactory = factory;
    myName = name;
  }

  public Project getProject() {
    return myProject;
  }

  public ConfigurationType getType() {
    return myFactory.getType();
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @SuppressWarnings("unchecked")
  public T getState() {
    if (myOptions == null && myFactory.getOptionsClass() != null) myOptions = (T)ReflectionUtil.newInstance(myFactory.getOptionsClass());
    return myOptions;
  }

  public void loadState(T state) {
    myOptions = state;
  }

  public String suggestedName() {
    return null;
  }

  public void setGeneratedName() {
    setName(suggestedName());
  }

  /**
   * Returns null here, where in the IDE getState is abstract and each configuration defines it.
   */
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws com.intellij.execution.ExecutionException {
    return null;
  }
}
