package com.intellij.database.dialects.mssql.testing.tsqlt

import com.intellij.database.dialects.base.DataSourceRunConfiguration
import com.intellij.database.dialects.base.DataSourceRunConfigurationOptions
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.execution.configurations.ConfigurationFactory
import com.intellij.openapi.project.Project

class TSqltRunConfigurationOptions : DataSourceRunConfigurationOptions() {
  /** Test classes (`schema`) or tests (`schema.procedure`) to run. */
  var paths: MutableList<String> = mutableListOf()
  /** The database they are in. */
  var db: String? = null
}

class TSqltRunConfiguration(project: Project, factory: ConfigurationFactory, name: String) :
  DataSourceRunConfiguration<TSqltRunConfigurationOptions>(project, factory, name) {

  override fun suggestedName(): String = getState().paths.joinToString(", ")
}

/** A tSQLt test class (a schema holding tests) or test (a procedure of such a schema whose name begins with "test"). */
fun isTest(e: DasObject): Boolean = when (e.kind) {
  ObjectKind.ROUTINE -> e.name.startsWith("test", true) && e.dasParent?.kind == ObjectKind.SCHEMA
  ObjectKind.SCHEMA -> e.getDasChildren(ObjectKind.ROUTINE).any { isTest(it) }
  else -> false
}
