// Stand-in for the IDE's action event: the place and the context data of an action's invocation.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final String myPlace;
  private final DataContext myDataContext;

  public AnActionEvent(String place, DataContext dataContext) {
    myPlace = place;
    myDataContext = dataContext;
  }

  /**
   * The presentation argument is ignored, unlike IntelliJ, whose event carries it; getPresentation
   * gives a new one.
   */
  public static AnActionEvent createFromDataContext(String place, Object presentation, DataContext dataContext) {
    return new AnActionEvent(place, dataContext);
  }

  public String getPlace() {
    return myPlace;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  @SuppressWarnings("unchecked")
  public <T> T getData(DataKey<T> key) {
    return (T)myDataContext.getData(key.getName());
  }

  public Project getProject() {
    return (Project)myDataContext.getData("project");
  }

  private final Presentation myPresentation = new Presentation();

  public Presentation getPresentation() {
    return myPresentation;
  }
}
