/*
 * Forwards model-storage listener callbacks to the loading collector. Per-data-source start,
 * finish and failure drive the child activity, while the project-level `started` and `finished`
 * pair takes and releases a reference on the shared parent loading activity.
 */
package com.intellij.database.statistic

import com.intellij.database.dataSource.DataSourceModelStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.openapi.project.Project

internal class DbFusModelLoadingLogger : DataSourceModelStorage.Listener {
  override fun started(project: Project?, dataSource: LocalDataSource) {
    DbFusModelLoadingCollector.logStarted(project, dataSource)
  }

  override fun finished(project: Project?, dataSource: LocalDataSource, model: DasModel, importer: ModelImporter) {
    DbFusModelLoadingCollector.logFinished(project, dataSource, model, importer)
  }

  override fun failed(project: Project?, dataSource: LocalDataSource, th: Throwable?) {
    DbFusModelLoadingCollector.logFailed(project, dataSource, th)
  }

  override fun started(project: Project?) {
    // The returned activity is discarded; only the reference taken on the parent matters here.
    DbFusModelLoadingCollector.loading(project)
  }

  override fun finished(project: Project?) {
    DbFusModelLoadingCollector.finishedLoading(project)
  }
}
