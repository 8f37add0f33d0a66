package com.intellij.database.psi

import com.intellij.database.model.RawDataSource
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.Project

/** Holds a kind of data sources of a project; registered under com.intellij.database.dataSourceManager. */
abstract class DataSourceManager<T : RawDataSource>(val project: Project) {
  abstract fun getDataSources(): List<T>

  companion object {
    /** The manager of the project that holds the data source, or null. */
    @JvmStatic
    fun byDataSource(project: Project, dataSource: RawDataSource): DataSourceManager<*>? =
      PluginHost.get().registrations("com.intellij.database.dataSourceManager")
        .map { PluginHost.get().create(it, project) as DataSourceManager<*> }
        .firstOrNull { dataSource in it.getDataSources() }
  }
}
