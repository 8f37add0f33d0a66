/*
 * Supplies grid column managers for Dynamo results; each call returns a new
 * DynamoGridColumnsManager and ignores the given columns and project.
 */
package com.intellij.database.dialects.dynamo

import com.intellij.database.console.GridColumnsManager
import com.intellij.database.console.GridColumnsManagerFactory
import com.intellij.database.datagrid.GridColumn
import com.intellij.openapi.project.Project

class DynamoGridColumnsManagerFactory : GridColumnsManagerFactory {
  override fun createManager(columns: Array<GridColumn>, project: Project): GridColumnsManager {
    return DynamoGridColumnsManager()
  }
}
