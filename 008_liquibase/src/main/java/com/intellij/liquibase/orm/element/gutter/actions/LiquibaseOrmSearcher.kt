/*
 * Ties the Liquibase ORM framework object to a searcher that is active only when the helper
 * reports Liquibase support for the project.
 */
package com.intellij.liquibase.orm.element.gutter.actions

import com.intellij.jpa.jpb.model.orm.ep.AbstractOrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.orm.LiquibaseOrmFramework
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

/**
 * Registers Liquibase as an ORM framework for searching; it has no entities.
 */
class LiquibaseOrmSearcher : AbstractOrmSearcher() {
  override fun getFramework(): OrmFramework = LiquibaseOrmFramework

  override fun isFrameworkPresent(project: Project): Boolean = LiquibaseHelper.getInstance(project).isLiquibaseSupported(project)

  /**
   * Returns false for every class passed in, so searches never yield a Liquibase entity.
   */
  override fun isEntity(psiClass: PsiClass): Boolean = false
}
