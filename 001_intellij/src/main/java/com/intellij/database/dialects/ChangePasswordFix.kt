package com.intellij.database.dialects

import com.intellij.database.DatabaseBundle
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.view.DatabaseRefactoringHandler
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.platform.ide.progress.runWithModalProgressBlocking

/** Offered with the error of a session whose user must change an expired password: asks for the new one, sets it on the
 *  server with the dialect's statement and in the data source's credentials. */
class ChangePasswordFix(@JvmField val myConfig: LocalDataSource, private val credentials: DatabaseCredentials) : ErrorInfo.Fix {
  override fun getName(): String = DatabaseBundle.message("action.change.password")

  override fun apply(project: Project) {
    val newPass = Messages.showPasswordDialog(project, DatabaseBundle.message("label.new.password"), name, null) ?: return
    val statement = DbImplUtilCore.getDatabaseDialect(myConfig.dbms)?.getChangePasswordStatement(newPass)
    val handler = DatabaseRefactoringHandler(project, myConfig, credentials, listOfNotNull(statement))
    // applied from a session: no data source editor is open
    runWithModalProgressBlocking(project, name, ChangePasswordFixApplyClosure(handler, this, project, credentials, newPass, null))
  }
}
