package com.intellij.database.console.session

import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

/** The database sessions of a project (project service). */
class DatabaseSessionManager(private val project: Project) {
  private val sessions = CopyOnWriteArrayList<DatabaseSessionImpl>()

  fun getSessions(): List<DatabaseSession> = sessions.toList()

  /** A new session on the connection point, named by [title]. */
  fun openSession(point: DatabaseConnectionPoint, title: String, configuration: ConsoleRunConfiguration? = null): DatabaseSessionImpl =
    DatabaseSessionImpl(project, point, title, configuration).also { sessions.add(it) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DatabaseSessionManager = project.getService(DatabaseSessionManager::class.java)
  }
}
