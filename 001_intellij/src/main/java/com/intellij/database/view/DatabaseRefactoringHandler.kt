package com.intellij.database.view

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataRequest
import com.intellij.openapi.project.Project
import java.sql.SQLException
import java.util.concurrent.CompletableFuture

/** Runs a refactoring's statements on a data source, in a session of its own signed in with [credentials]. */
class DatabaseRefactoringHandler(val project: Project, val dataSource: LocalDataSource, val credentials: DatabaseCredentials?, val statements: List<String>) {
  /** Runs the statements one after another and waits for them (the host shows no progress, [modal] or not); the error
   *  that stops them is thrown. */
  fun runStatements(modal: Boolean) {
    val configuration = JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(dataSource, credentials)
    val session = DatabaseSessionManager.getInstance(project).openSession(dataSource, dataSource.name, configuration)
    try {
      val request = DataRequest.newCallRequest(object : DataRequest.OwnerEx {}, statements.map { DataRequest.CallRequest.Statement(it, listOf()) }, null)
      val done = CompletableFuture<Unit>()
      session.submit(request).onProcessed { done.complete(Unit) }
      done.get()
      val status = session.state.getWorkFor(request)!!.status
      if (status.type == DatabaseSession.State.WorkStatusType.ERROR) throw SQLException(status.description)
    }
    finally {
      session.close()
    }
  }
}
