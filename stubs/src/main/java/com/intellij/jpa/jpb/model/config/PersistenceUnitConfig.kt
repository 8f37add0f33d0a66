// Stand-in for JPA Buddy's persistence unit settings of a project.
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.project.Project

class PersistenceUnitConfig {
  val persistenceUnits: MutableList<PersistenceUnit> = mutableListOf()

  fun findByName(name: String): PersistenceUnit? = persistenceUnits.firstOrNull { it.name == name }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PersistenceUnitConfig = project.getService(PersistenceUnitConfig::class.java)
  }
}
