/*
 * Keeps a data source in the options state only as its unique id. The matching source is looked up
 * in the project's data source storage each time it is requested.
 */
package com.intellij.database.dialects.base

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.LocatableConfigurationBase
import com.intellij.openapi.project.Project

abstract class DataSourceRunConfiguration<T : DataSourceRunConfigurationOptions> :
  LocatableConfigurationBase<T> {
  constructor(project: Project, factory: ConfigurationFactory, name: String) :
    super(project, factory, name)

  /**
   * The state is asserted non-null, so a null state throws here.
   */
  override fun getState(): T = super.getState()!!

  fun getDataSource(): LocalDataSource? {
    val dataSourceId = getState().dataSourceId
    if (dataSourceId != null) {
      val id = dataSourceId
      // An id with no matching data source also yields null.
      return DataSourceStorage.getProjectStorage(getProject()).getDataSources().find { it.uniqueId == id }
    }
    else return null
  }
}
