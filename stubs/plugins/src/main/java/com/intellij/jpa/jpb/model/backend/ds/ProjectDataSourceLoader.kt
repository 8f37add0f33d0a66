// Stand-in for JPA Buddy's data store loader (project service): a data store for each of the project's data sources, with its connection settings.
package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.MySqlDbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.liquibase.database.IdeaDataStore
import com.intellij.openapi.project.Project

class ProjectDataSourceLoader(private val project: Project) : DataSourceLoader() {
  override val dataStores: List<AbstractRdbmsStore>
    get() = DataSourceStorage.getProjectStorage(project).dataSources.map { ds ->
      val url = ds.url.orEmpty()
      val properties = when {
        url.startsWith("jdbc:h2:") -> H2DbProperties()
        url.startsWith("jdbc:mysql:") -> MySqlDbProperties()
        else -> DbProperties(DbType.RELATIONAL_DB_TYPES.firstOrNull { url.startsWith("jdbc:${it.name.lowercase()}:") } ?: DbType.UNKNOWN, ds.driverClass.orEmpty())
      }
      IdeaDataStore(ds.uniqueId, ds.name, properties.apply { this.url = url; user = ds.username })
    }
}
