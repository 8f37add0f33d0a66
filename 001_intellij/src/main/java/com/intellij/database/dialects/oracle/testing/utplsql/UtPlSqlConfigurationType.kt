/*
 * Registers the utPLSQL run configuration type with a single factory. That factory creates
 * template UtPlSqlRunConfiguration instances named utPLSQL, whose settings are stored in
 * UtPlSqlRunConfigurationOptions.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.openapi.project.Project

class UtPlSqlConfigurationType : ConfigurationType {
  private val factory = object : ConfigurationFactory(this) {
    override fun createTemplateConfiguration(project: Project) = UtPlSqlRunConfiguration(project, this, "utPLSQL")
    override fun getOptionsClass() = UtPlSqlRunConfigurationOptions::class.java
  }

  override fun getDisplayName() = "utPLSQL"
  override fun getConfigurationFactories(): Array<ConfigurationFactory> = arrayOf(factory)

  companion object {
    // Looks up the instance registered with the platform rather than creating a new one, so every
    // caller gets the same registered type.
    @JvmStatic
    fun getInstance(): UtPlSqlConfigurationType = ConfigurationTypeUtil.findConfigurationType(UtPlSqlConfigurationType::class.java)
  }
}
