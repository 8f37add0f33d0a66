package com.intellij.database.view

import com.intellij.database.psi.DbElement
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.util.containers.JBIterable

object DatabaseContextFun {
  /** The database objects selected in the context; a selected group (not an object itself) stands for its parent object. */
  @JvmStatic
  fun getSelectedDbElementsWithParentsForGroups(dataContext: DataContext): JBIterable<DbElement> =
    JBIterable.of(*PlatformCoreDataKeys.PSI_ELEMENT_ARRAY.getData(dataContext) ?: emptyArray()).filterMap { it as? DbElement ?: it.parent as? DbElement }
}
