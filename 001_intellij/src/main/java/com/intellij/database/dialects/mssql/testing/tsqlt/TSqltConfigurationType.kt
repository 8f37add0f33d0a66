/*
 * Defines the tSQLt run configuration type with a single factory. The factory creates template
 * configurations named tSQLt that keep their settings in TSqltRunConfigurationOptions. getInstance
 * returns the instance the platform has registered.
 */
package com.intellij.database.dialects.mssql.testing.tsqlt

import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.openapi.project.Project

class TSqltConfigurationType : ConfigurationType {
  /**
   * Created once per type instance with this type passed in, so every configuration it makes is
   * tied to this type.
   */
  private val factory = object : ConfigurationFactory(this) {
    override fun createTemplateConfiguration(project: Project) = TSqltRunConfiguration(project, this, "tSQLt")
    override fun getOptionsClass() = TSqltRunConfigurationOptions::class.java
  }

  override fun getDisplayName() = "tSQLt"
  override fun getConfigurationFactories(): Array<ConfigurationFactory> = arrayOf(factory)

  companion object {
    // JvmStatic lets Java call getInstance directly on the class. The lookup returns the
    // registered instance, whereas a constructor call would make a separate object.
    @JvmStatic
    fun getInstance(): TSqltConfigurationType = ConfigurationTypeUtil.findConfigurationType(TSqltConfigurationType::class.java)
  }
}
