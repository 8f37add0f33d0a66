/*
 * Units provider for the Liquibase ORM framework. Its presence depends on the same helper support
 * check, while both unit lookups return empty lists.
 */
package com.intellij.liquibase.orm.element.gutter.actions

import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.orm.LiquibaseOrmFramework
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

// Liquibase provides no ORM units
class LiquibaseOrmUnitsProvider : OrmUnitsProvider {
  override fun getFramework(): OrmFramework = LiquibaseOrmFramework
  override fun isFrameworkPresent(project: Project): Boolean = LiquibaseHelper.getInstance(project).isLiquibaseSupported(project)
  /**
   * The project-wide and module-level lookups behave the same, so callers iterating units get
   * nothing for Liquibase.
   */
  override fun getUnits(project: Project): List<OrmUnit?> = emptyList()
  override fun getUnits(module: Module): List<OrmUnit?> = emptyList()
}
