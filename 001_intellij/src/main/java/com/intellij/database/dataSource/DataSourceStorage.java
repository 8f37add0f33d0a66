package com.intellij.database.dataSource;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// The data sources of a project
public class DataSourceStorage {
  private final List<LocalDataSource> myDataSources = new CopyOnWriteArrayList<>();

  public static DataSourceStorage getProjectStorage(Project project) {
    return project.getService(DataSourceStorage.class);
  }

  public List<LocalDataSource> getDataSources() {
    return myDataSources;
  }

  public void addDataSource(LocalDataSource dataSource) {
    myDataSources.add(dataSource);
  }
}
