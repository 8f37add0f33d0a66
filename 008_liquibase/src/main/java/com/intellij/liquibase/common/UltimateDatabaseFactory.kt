/*
 * Declares the project service that turns DB connection properties into a Liquibase Database and
 * refreshes a data store's data source, reporting through a callback.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.openapi.project.Project
import liquibase.database.Database

// Makes Liquibase databases from the IDE's data sources
interface UltimateDatabaseFactory {
  fun createDatabase(dbProperties: DbProperties): Database?

  fun refreshDataSource(dataStore: AbstractRdbmsStore, refreshedConsumer: (Throwable) -> Unit)

  /**
   * Null where no implementation is registered; callers then fall back, as the refreshable field
   * does by showing the plain field.
   */
  companion object {
    @JvmStatic
    fun getInstance(project: Project): UltimateDatabaseFactory? = project.getService(UltimateDatabaseFactory::class.java)
  }
}
