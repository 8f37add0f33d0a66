// Stand-in for JPA Buddy's data store loader: the relational data stores made from the project's data sources.
package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project

class DataSourceLoader {
  val dataStores: MutableList<AbstractRdbmsStore> = mutableListOf()

  fun getReverseEngineeringDataStores(ormFramework: OrmFramework): List<AbstractRdbmsStore> = dataStores.filter { it.isValid }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DataSourceLoader = project.getService(DataSourceLoader::class.java)
  }
}
