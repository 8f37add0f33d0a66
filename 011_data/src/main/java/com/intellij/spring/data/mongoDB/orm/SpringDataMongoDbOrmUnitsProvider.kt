/*
 * Lists the ORM units for Spring Data MongoDB, with one unit per module. The project-wide query
 * keeps only supported modules whose unit has at least one entity. The per-module query wraps the
 * given module without any check.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import com.intellij.spring.data.mongoDB.orm.model.SpringDataMongoDbOrmUnit

class SpringDataMongoDbOrmUnitsProvider : OrmUnitsProvider, AbstractSpringDataMongoDbOrmProvider() {

  /**
   * For example, with three modules where one lacks support and one has support but no documents,
   * only the third gives a unit.
   */
  override fun getUnits(project: Project): List<OrmUnit> {
    return ProjectUtil.getModules(project)
      .filter { SpringDataMongoDbUtils.hasSpringDataMongoDbSupport(it) }
      .map { SpringDataMongoDbOrmUnit(it) }
      .filter { it.entities.isNotEmpty() }
  }

  /**
   * The returned list always holds exactly one unit, even if it has no entities.
   */
  override fun getUnits(module: Module): List<OrmUnit> {
    return listOf(SpringDataMongoDbOrmUnit(module))
  }
}
