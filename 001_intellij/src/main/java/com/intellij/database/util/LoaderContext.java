/*
 * Pairs a project with one of its data sources, fixed at creation through the factory, and is what
 * a manual sync task completes with.
 */
package com.intellij.database.util;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

// What an introspection task loads: a data source of a project
public class LoaderContext {
  private final Project myProject;
  private final LocalDataSource myDataSource;

  private LoaderContext(Project project, LocalDataSource dataSource) {
    myProject = project;
    myDataSource = dataSource;
  }

  /**
   * The only way to build one; both arguments are stored as given, without checks.
   */
  public static LoaderContext selectGeneralTask(Project project, LocalDataSource dataSource) {
    return new LoaderContext(project, dataSource);
  }

  public Project getProject() {
    return myProject;
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }
}
