package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.liquibase.common.gui.DiffScope
import com.intellij.openapi.project.Project

// What a change log generation works on: the ORM framework, its persistence unit and the scope of the diff
class LiquibaseGenerationContext(
  val project: Project,
  val ormFramework: OrmFramework,
  val persistenceUnitName: String?,
  val diffScope: DiffScope = DiffScope.AllPlaces,
  val mainDbType: DbType = DbType.UNKNOWN,
)
