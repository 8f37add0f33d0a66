package com.intellij.database.dataSource

/** An advanced option of data sources, kept among a data source's additional properties. */
abstract class DbOptionProvider<T>(val optionName: String, private val defaultValue: T) {
  protected abstract fun fromString(value: String): T

  companion object {
    @JvmStatic
    fun <T> getOptionValue(dataSource: LocalDataSource, providerClass: Class<out DbOptionProvider<T>>): T {
      val provider = providerClass.getDeclaredConstructor().newInstance()
      return dataSource.getAdditionalProperty(provider.optionName)?.let { provider.fromString(it) } ?: provider.defaultValue
    }
  }
}

/** Whether the driver's jars load in a class loader of their own in the remote process. */
class IsolateClassPathOptionProvider : DbOptionProvider<Boolean>("isolate.class.path", false) {
  override fun fromString(value: String): Boolean = value.toBoolean()
}
