package com.intellij.database.dialects.base

/** The options a run configuration on a data source keeps: the data source it runs on. */
open class DataSourceRunConfigurationOptions {
  var dataSourceId: String? = null
}
