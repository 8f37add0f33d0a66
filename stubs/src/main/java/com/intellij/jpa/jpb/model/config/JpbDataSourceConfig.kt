// Stand-in for JPA Buddy's default DB connections of persistence units.
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.project.Project

class JpbDataSourceConfig {
  private val defaultConnections = mutableMapOf<String, String?>()

  fun saveDefaultDbConnection(persistenceUnitName: String, dbConnectionId: String?) {
    defaultConnections[persistenceUnitName] = dbConnectionId
  }

  fun findDbConnectionIdByPersistenceUnitName(persistenceUnitName: String): String? = defaultConnections[persistenceUnitName]

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JpbDataSourceConfig = project.getService(JpbDataSourceConfig::class.java)
  }
}
