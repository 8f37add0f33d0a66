/*
 * Runs a Liquibase update of the change log file in the action's context against the first
 * reverse-engineering data store that the loader gives for the Liquibase framework. It stops
 * without a message when there is no project, file, data store or resolvable change log info.
 */
package com.intellij.liquibase.common.action

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.orm.LiquibaseOrmFramework
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys

// Runs `update` of the change log in the context against the project's first data store
class RunLiquibaseUpdateAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.getData(CommonDataKeys.PROJECT) ?: return
    val file = e.getData(CommonDataKeys.PSI_FILE)?.virtualFile ?: return
    val store = DataSourceLoader.getInstance(project).getReverseEngineeringDataStores(LiquibaseOrmFramework).firstOrNull() ?: return
    val manager = LiquibaseCommandManager.getInstance(project)
    val info = manager.resolveChangeLogInfo(file) ?: return
    // The change log's class path is passed as the file system base directory.
    manager.updateUsePluginLiquibase(info.changeLogPath, store.dbProperties, fileSystemBaseDir = info.changeLogClassPath)
  }
}
