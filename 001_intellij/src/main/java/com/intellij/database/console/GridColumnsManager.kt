package com.intellij.database.console

import com.intellij.database.datagrid.GridColumn
import com.intellij.openapi.project.Project

/** Arranges the columns of a result grid for a database; made by the factory registered as `database.gridColumnsManagerFactory`. */
interface GridColumnsManager

interface GridColumnsManagerFactory {
  fun createManager(columns: Array<GridColumn>, project: Project): GridColumnsManager
}
