/*
 * Project service holding migration settings in a mutable State: a Liquibase version, unset by
 * default, and a change log format, XML by default.
 */
package com.intellij.liquibase.common.config

import com.intellij.liquibase.common.LiquibaseFileType
import com.intellij.openapi.project.Project

class DatabaseMigrationConfig {
  class State {
    var liquibaseVersion: String? = null
    var liquibaseFileType: LiquibaseFileType = LiquibaseFileType.XML
  }

  val state: State = State()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DatabaseMigrationConfig = project.getService(DatabaseMigrationConfig::class.java)
  }
}
