// Stand-in for JPA Buddy's data store loader: the relational data stores of the project (the JPA plug-in's stand-in, stubs/plugins, makes them from its data sources).
package com.intellij.jpa.jpb.model.backend.ds

import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project

open class DataSourceLoader {
  open val dataStores: List<AbstractRdbmsStore> get() = emptyList()

  fun getReverseEngineeringDataStores(ormFramework: OrmFramework): List<AbstractRdbmsStore> = dataStores.filter { it.isValid }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DataSourceLoader = project.getService(DataSourceLoader::class.java)
  }
}
