/*
 * Wraps each data source in the project's storage as a DbDataSource and finds one by unique id.
 * getInstance fetches the facade as a project service. findDataSource rebuilds the whole list
 * through getDataSources on every call.
 */
package com.intellij.database.psi;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.stream.Collectors;

// The PSI of the project's data sources
public class DbPsiFacade {
  private final Project myProject;

  public DbPsiFacade(Project project) {
    myProject = project;
  }

  public static DbPsiFacade getInstance(Project project) {
    return project.getService(DbPsiFacade.class);
  }

  public List<DbDataSource> getDataSources() {
    // The lambda supplies getDelegate and returns ds, so every call makes new wrappers over the
    // same data sources.
    return DataSourceStorage.getProjectStorage(myProject).getDataSources().stream()
      .map(ds -> (DbDataSource)() -> ds).collect(Collectors.toList());
  }

  /** The data source with the unique id, or null. */
  public DbDataSource findDataSource(String uniqueId) {
    // The first match in storage order wins, and no match gives null.
    return getDataSources().stream().filter(ds -> ds.getUniqueId().equals(uniqueId)).findFirst().orElse(null);
  }
}
