package com.intellij.database.dataSource.url

/** The URL and connection parameters that data source settings offer. */
object TypesRegistry {
  /** The message bundle key of a parameter's label. */
  @JvmStatic
  fun getParameterKey(name: String): String = "url.parameter.$name"
}
