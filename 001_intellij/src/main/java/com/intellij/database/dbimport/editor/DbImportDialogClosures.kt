/*
 * Holds the import dialog's callbacks and the code that writes an import into the database. The OK
 * closure takes an ImportInfo from the dialog's model and announces the start on
 * DbImportDialog.TOPIC. It then marks the dialog busy, hands a DbImportRunner to launchImport and
 * closes the dialog. The launch closure runs that runner and, however it ends, clears the busy
 * flag and announces the finish.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.schemaEditor.DbEditorDialogBase
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import kotlinx.coroutines.CoroutineScope
import java.sql.SQLException

/** Makes the import dialog's panel. */
internal class DbImportDialogClosure(val coroutineScope: CoroutineScope, val bootstrapper: DbImportDialogPanel.ImportDialogBootstrapper) :
  (DbEditorDialogBase<DbImportDialogPanel>) -> DbImportDialogPanel {
  /**
   * The dialog argument is not used: the panel is built only from the scope and bootstrapper held
   * here.
   */
  override fun invoke(dialog: DbEditorDialogBase<DbImportDialogPanel>) = DbImportDialogPanel(coroutineScope, bootstrapper)
}

/** OK: the import of the dialog's model starts and the dialog closes. */
internal class DbImportDialogDoOKActionClosure(val dialog: DbImportDialog) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Taken before the dialog closes, so it reflects the fields at OK; when no target columns were
    // handed in, building it reads the table's columns through a session.
    val info = dialog.getDialogModel().getImportInfo()
    ApplicationManager.getApplication().messageBus.syncPublisher(DbImportDialog.TOPIC).importStarted(dialog.project, dialog, info)
    dialog.inProgress = true
    dialog.launchImport(DbImportRunner(dialog.project, info))
    dialog.close(DialogWrapper.OK_EXIT_CODE)
    ApplicationManager.getApplication().messageBus.syncPublisher(DbImportDialog.TOPIC).closed(dialog.project, dialog, true)
  }
}

/** The import run in the background; the listeners learn when it ends. */
internal class DbImportDialogLaunchImportClosure(val runner: DbImportRunner, val dialog: DbImportDialog) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean {
    try {
      return runner.run()
    }
    finally {
      // In finally, so an exception from run still clears the busy flag and reaches the listeners.
      dialog.inProgress = false
      ApplicationManager.getApplication().messageBus.syncPublisher(DbImportDialog.TOPIC).finishedImports(dialog.project, dialog)
    }
  }
}

internal class DbImportDialogCompanionLaunchImportInBgClosure(val project: Project, val title: String, val function: suspend () -> Boolean) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only a false result is logged here; an exception from function is not caught by this
    // closure.
    if (!function()) DbImportDialog.LOG.warn("$title: import failed in ${project.name}")
  }
}

/** Runs an import through a session on the target data source: the table is created unless it exists, then the rows
 *  are inserted into the target columns. A failure is logged and answered with false. */
class DbImportRunner(val project: Project, val importInfo: ImportInfo) {
  suspend fun run(): Boolean {
    val dataSource = importInfo.dataSource ?: return false
    if (importInfo.columns.isEmpty()) return false
    val session = DatabaseSessionManager.getInstance(project).openSession(dataSource, importInfo.tableName)
    try {
      session.withConnection { connection ->
        val q = connection.metaData.identifierQuoteString
        // Each dot-separated part is quoted on its own, so sales.order items becomes sales."order
        // items" when the quote string is a double quote.
        val table = importInfo.tableName.split('.').joinToString(".") { quote(it, q) }
        if (!importInfo.existing) {
          connection.createStatement().use { it.execute("CREATE TABLE $table (${importInfo.columns.joinToString { "${quote(it.first, q)} ${it.second}" }})") }
        }
        val insert = "INSERT INTO $table (${importInfo.columns.joinToString { quote(it.first, q) }}) VALUES (${importInfo.columns.joinToString { "?" }})"
        connection.prepareStatement(insert).use { statement ->
          for (row in importInfo.rows) {
            // Parameters are 1-based; a cell missing from a short row, or one holding an empty
            // string, is bound as SQL null.
            importInfo.columns.indices.forEach { statement.setObject(it + 1, row.getOrNull(it)?.ifEmpty { null }) }
            statement.addBatch()
          }
          statement.executeBatch()
        }
      }
      return true
    }
    catch (e: SQLException) {
      DbImportDialog.LOG.warn(e)
      return false
    }
    finally {
      session.close()
    }
  }

  /**
   * A plain identifier, or a driver reporting no quote string, keeps the name as is; otherwise the
   * quote is doubled inside and wrapped around, so a"b becomes "a""b".
   */
  private fun quote(name: String, q: String?): String =
    if (q.isNullOrBlank() || name.matches(Regex("[A-Za-z_][A-Za-z0-9_]*"))) name else q + name.replace(q, q + q) + q
}
