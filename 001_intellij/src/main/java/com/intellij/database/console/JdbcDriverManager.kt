package com.intellij.database.console

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.project.Project

class JdbcDriverManager {
  fun getDefaultRunConfiguration(dataSource: LocalDataSource, credentials: DatabaseCredentials?) = ConsoleRunConfiguration(dataSource, credentials)
  companion object {
    @JvmStatic fun getDriverManager(project: Project): JdbcDriverManager = project.getService(JdbcDriverManager::class.java)
  }
}
