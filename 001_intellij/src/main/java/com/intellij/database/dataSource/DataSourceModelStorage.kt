package com.intellij.database.dataSource

import com.intellij.database.model.DasModel
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

/** The stored models of data sources. */
object DataSourceModelStorage {
  /** Told when the models of a project (or of the application, project == null) load. */
  interface Listener {
    fun started(project: Project?) {}
    fun started(project: Project?, dataSource: LocalDataSource) {}
    fun finished(project: Project?, dataSource: LocalDataSource, model: DasModel, importer: ModelImporter) {}
    fun failed(project: Project?, dataSource: LocalDataSource, th: Throwable?) {}
    fun finished(project: Project?) {}
  }

  @JvmField
  val LISTENER_EP: ExtensionPointName<Listener> = ExtensionPointName.create("com.intellij.database.modelStorageListener")
}
