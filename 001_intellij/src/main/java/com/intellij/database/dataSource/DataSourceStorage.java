/*
 * Holds a list of data sources with a modification count. One instance is the application's
 * service for global data sources, and each project has its own instance as a service.
 */
package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The data sources of a project
public class DataSourceStorage {
  /**
   * Copy-on-write, so callers that iterate see a snapshot while data sources are added.
   */
  private final List<LocalDataSource> myDataSources = new CopyOnWriteArrayList<>();

  private long myModificationCount;

  /** The data sources of the application (global ones). */
  public static DataSourceStorage getStorage() {
    return com.intellij.openapi.application.ApplicationManager.getApplication().getService(DataSourceStorage.class);
  }

  public long getModificationCount() {
    return myModificationCount;
  }

  public void incModificationCount() {
    myModificationCount++;
  }

  public static DataSourceStorage getProjectStorage(Project project) {
    return project.getService(DataSourceStorage.class);
  }

  public List<LocalDataSource> getDataSources() {
    // Returns the live list, not a copy, so changes made through it reach the storage.
    return myDataSources;
  }

  public com.intellij.util.containers.JBIterable<LocalDataSource> getDataSourcesImpl() {
    return com.intellij.util.containers.JBIterable.from(myDataSources);
  }

  public void addDataSource(LocalDataSource dataSource) {
    // Adding does not raise the modification count; incModificationCount is a separate call.
    myDataSources.add(dataSource);
  }
}
