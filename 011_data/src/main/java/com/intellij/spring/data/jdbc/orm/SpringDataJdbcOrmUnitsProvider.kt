/*
 * Builds ORM units for Spring Data JDBC. The project-level getUnits keeps the modules with Spring
 * Data JDBC support and makes one Unit per module. A unit's entities are recomputed on every read,
 * by scanning all classes in the module scope through a new SpringDataJdbcOrmSearcher.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.PsiShortNamesCache
import com.intellij.spring.data.jdbc.hasSpringDataJdbcSupport

/** A unit per module with Spring Data JDBC: the module's entities. */
class SpringDataJdbcOrmUnitsProvider : AbstractSpringDataJdbcOrmProvider, OrmUnitsProvider {
  override fun getUnits(project: Project): List<OrmUnit> =
    ProjectUtil.getModules(project).filter { it.hasSpringDataJdbcSupport() }.flatMap { getUnits(it) }

  /**
   * This overload does not check for support itself, so any module passed in gets a unit.
   */
  override fun getUnits(module: Module): List<OrmUnit> = listOf(Unit(module))

  private class Unit(override val module: Module) : OrmUnit {
    override val name: String = module.name
    override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework
    override val entities: List<OrmEntity>
      get() = PsiShortNamesCache.allClasses(module.project, GlobalSearchScope.moduleScope(module))
        .mapNotNull { SpringDataJdbcOrmSearcher().findEntityForClass(it) }

    // Units compare by module alone, so two Unit objects for the same module are equal and hash
    // alike.
    override fun equals(other: Any?): Boolean = other is Unit && module == other.module
    override fun hashCode(): Int = module.hashCode()
  }
}
