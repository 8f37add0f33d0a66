/*
 * Project service that finds the entities on the model side of a diff. The base collectors return
 * empty lists, so findEntityByTableName finds nothing unless a subclass supplies entities.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.model.DbIdentifierHelper
import com.intellij.openapi.project.Project
import liquibase.ext.intellij.database.connection.IntellijConnection

// The entities of the model side of a diff
open class IntellijDatabaseManager(val project: Project) {

  open fun findEntityByTableName(intellijConnection: IntellijConnection, tableName: String): OrmEntity? {
    val mappingProvider = OrmMappingProvider.getForFramework(intellijConnection.generationContext.ormFramework)
    return collectAllEntities(intellijConnection).firstOrNull {
      // An entity without a mapped table name is matched by its entity name, and
      // DbIdentifierHelper decides how the identifiers compare.
      DbIdentifierHelper.compareIdentifier(mappingProvider.getTableName(it) ?: it.name, tableName)
    }
  }

  open fun collectEntitiesToProcess(intellijConnection: IntellijConnection): List<OrmEntity> = emptyList()

  open fun collectAllEntities(intellijConnection: IntellijConnection): List<OrmEntity> = emptyList()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): IntellijDatabaseManager = project.getService(IntellijDatabaseManager::class.java)
  }
}
