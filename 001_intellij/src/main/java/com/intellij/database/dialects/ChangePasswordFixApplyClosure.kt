/*
 * Wraps a password change as a suspendable action taking a coroutine scope. One invocation runs
 * the handler's statements first, then derives a proto connection from the fix's connection point
 * and the default run configuration for its data source. That proto connection and the new
 * password go to the point's auth provider. Last, the editor, if one was given, reloads the data
 * source's credentials.
 */
package com.intellij.database.dialects

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.dataSource.DataSourceConfigurable
import com.intellij.database.dataSource.DatabaseAuthProvider
import com.intellij.database.dataSource.DatabaseConnectionEstablisher
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.database.view.DatabaseRefactoringHandler
import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

// Runs the password change statements, then stores the new password and reloads the editor's credentials
internal class ChangePasswordFixApplyClosure(
  private val handler: DatabaseRefactoringHandler,
  private val fix: ChangePasswordFix,
  private val project: Project,
  private val credentials: DatabaseCredentials,
  private val newPass: String,
  private val editor: DatabaseConfigEditor?
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // This runs before the new password is stored, so an exception thrown here ends the closure
    // before setNewPassword is reached.
    handler.runStatements(true)
    val provider = DatabaseAuthProvider.get(fix.myConfig as DatabaseConnectionPoint?)
    // The configuration is built from the fix's data source and the credentials passed in, so the
    // proto connection matches the point the fix targets.
    val configuration: ConsoleRunConfiguration = JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(fix.myConfig.getDataSource(), credentials)
    val proto = DatabaseConnectionEstablisher.createProtoConnection(configuration, fix.myConfig as DatabaseConnectionPoint?, null)
    provider.setNewPassword(proto, newPass)

    // With a null editor, or no matching configurable, the reload is skipped.
    val configurable = editor?.getConfigurable<DataSourceConfigurable>(fix.myConfig.getDataSource(), false, DataSourceConfigurable::class.java)
    configurable?.reloadCredentials()
  }
}
