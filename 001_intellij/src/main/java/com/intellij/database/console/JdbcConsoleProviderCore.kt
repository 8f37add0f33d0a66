package com.intellij.database.console

import com.intellij.database.console.client.DatabaseScriptingSessionClient
import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.console.session.DatabaseConsoleHistoryController
import com.intellij.database.console.session.DatabaseSessionImpl
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.view.DatabaseContextFun
import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile

// The consoles that files are open in
object JdbcConsoleProviderCore {
  // a console on a data source: the view over its content file, the session it runs in and its history
  class Console(val dataSource: LocalDataSource,
                val view: LanguageConsoleView? = null,
                val session: DatabaseSessionImpl? = null,
                val history: DatabaseConsoleHistoryController? = null)

  @JvmField
  val CONSOLE: Key<Console> = Key.create("JdbcConsoleProviderCore.CONSOLE")

  @JvmStatic
  fun getValidConsole(project: Project?, file: VirtualFile?): Console? = file?.getUserData(CONSOLE)

  /** Opens the query console of a data source: its old console files are migrated first (later, on the EDT), then its
   *  content file is opened in a console with the data source's session and history, holding [query] if one is given. */
  @JvmStatic
  fun openConsole(project: Project, dataSource: LocalDataSource, query: String = "") {
    DatabaseConsoleHistoryController.migrateConsolesIfNeeded(dataSource)
    ApplicationManager.getApplication().invokeLater {
      val file = DatabaseConsoleHistoryController.getContentFile(dataSource, ScratchFileService.Option.create_if_missing)!!
      val client = object : DatabaseScriptingSessionClient, DatabaseSessionClientWithFile {
        override val virtualFile = file
      }
      val session = DatabaseSessionManager.getInstance(project).openSession(dataSource, dataSource.name,
        JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(dataSource, null))
      session.attach(client)
      val view = LanguageConsoleImpl(DocumentImpl(query))
      val history = DatabaseConsoleHistoryController(dataSource, view, client).apply { install() }
      file.putUserData(CONSOLE, Console(dataSource, view, session, history))
    }
  }

  /** Opens a query console on the data source selected in the Database Explorer. */
  class OpenConsoleAction : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {
      val project = e.project ?: return
      DatabaseContextFun.getSelectedDataSource(project)?.let { openConsole(project, it) }
    }
  }
}
