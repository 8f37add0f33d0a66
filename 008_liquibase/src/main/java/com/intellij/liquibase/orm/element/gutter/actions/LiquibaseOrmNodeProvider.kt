/*
 * ORM tool-window extension for Liquibase whose presence follows the helper's support check and
 * whose framework node is a LiquibaseSection.
 */
package com.intellij.liquibase.orm.element.gutter.actions

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.orm.LiquibaseOrmFramework
import com.intellij.openapi.project.Project

// Shows Liquibase change logs as a framework node in the ORM tree
internal class LiquibaseOrmNodeProvider : OrmNodeProvider {
  override fun getFramework(): OrmFramework = LiquibaseOrmFramework

  override fun isFrameworkPresent(project: Project): Boolean = LiquibaseHelper.getInstance(project).isLiquibaseSupported(project)
  override fun createFrameworkNode(project: Project, ormUnitsProvider: OrmUnitsProvider): AbstractTreeNode<*> {
    // The section receives this provider along with the units provider it was given.
    return LiquibaseSection(project, ormUnitsProvider, this)
  }
}
