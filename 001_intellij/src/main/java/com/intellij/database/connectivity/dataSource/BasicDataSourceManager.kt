package com.intellij.database.connectivity.dataSource

import com.intellij.database.model.RawDataSource
import com.intellij.database.psi.DataSourceManager
import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

/** A manager whose data sources may still be loading. */
abstract class BasicDataSourceManager<T : RawDataSource>(project: Project) : DataSourceManager<T>(project) {
  open fun isLoading(dataSource: T): Boolean = false

  /** Completes when the data source is loaded. */
  open fun getLoadingPromise(dataSource: T): Promise<*> = Promises.resolvedPromise(null)
}
