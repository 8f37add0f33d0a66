package com.intellij.database.view

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.psi.DbElement
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.project.Project
import com.intellij.util.containers.JBIterable

object DatabaseContextFun {
  /** The database objects selected in the context; a selected group (not an object itself) stands for its parent object. */
  @JvmStatic
  fun getSelectedDbElementsWithParentsForGroups(dataContext: DataContext): JBIterable<DbElement> =
    JBIterable.of(*PlatformCoreDataKeys.PSI_ELEMENT_ARRAY.getData(dataContext) ?: emptyArray()).filterMap { it as? DbElement ?: it.parent as? DbElement }

  /** The data source whose node is selected in the project's Database Explorer, or null. */
  @JvmStatic
  fun getSelectedDataSource(project: Project): LocalDataSource? =
    DatabaseView.getDatabaseView(project).selectedNodes.filter(DataSourceNode::class.java).first()?.dataSource
}
