// Stand-in for JPA Buddy's persistence unit loader: the default unit is named "Default".
package com.intellij.jpa.jpb.model.backend.persistenceunit

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.openapi.project.Project

class PersistenceUnitLoader {
  val defaultPersistenceUnit: PersistenceUnit? get() = PersistenceUnit("Default")

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PersistenceUnitLoader = project.getService(PersistenceUnitLoader::class.java)
  }
}
