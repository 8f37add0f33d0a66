/*
 * Drives the import dialog against a data source whose JDBC URL names an in-memory H2 database
 * kept open by DB_CLOSE_DELAY=-1. Each case opens a dialog, either through the registered action
 * or directly on the event thread, loads a CSV file, presses OK and reads the imported rows back
 * over JDBC. A message-bus listener logs every dialog's shown, closed and finished events and
 * releases a semaphore on finish. importAndWait blocks on that semaphore, so each import is
 * complete before the next query runs. The full event log is compared once the four dialogs that
 * take part in it are done.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.console.h2
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dbimport.editor.DbImportDialogPanel.ImportDialogBootstrapper
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModMixinElement
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.database.view.DataSourceNode
import com.intellij.database.view.DatabaseView
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.util.Condition
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.ui.DialogWrapper
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.sql.DriverManager
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.function.Predicate
import javax.swing.SwingUtilities
import javax.swing.JTable

/** The import dialog opens for a CSV file and imports its rows into a new and an existing table (handed in, or named
 *  in the dialog); the auto table manager's types and existing-table mapping. */
class DbImportDialogTest {
  /**
   * Builds an anonymous existing-table column with a fixed simple type and no parent; pending is
   * what isSyncPending returns.
   */
  private fun column(name: String, type: String, pending: Boolean) = object : BasicLikeColumn, BasicModMixinElement {
    override fun getName() = name
    override fun getComment() = null
    override fun getParent() = null
    override fun getDasType() = DasTypeSystemBase.simple(type)
    override fun isSyncPending() = pending
  }

  /**
   * Reads every cell row by row through getValueAt, which takes view indices, so sorting or moved
   * columns would change the result.
   */
  private fun cells(table: JTable) = (0 until table.rowCount).map { r -> (0 until table.columnCount).map { table.getValueAt(r, it) } }

  @Test
  fun csvFileImportedIntoNewAndExistingTable() {
    // The action id must resolve to the dialog's ShowAction, since byAction invokes it by that id.
    assertTrue(PluginHost.get().action("DatabaseView.ImportFromFile") is DbImportDialog.ShowAction)
    val csv = Files.createTempDirectory("import").resolve("people.csv")
    // The second row holds a quoted value with a comma, so "Lee, Bo" only comes back as one value
    // if the import honours CSV quoting.
    Files.writeString(csv, "id,name,score,born\n1,Ann,2.5,1990-01-02\n2,\"Lee, Bo\",3,1985-12-31\n3,Kim,4,2000-05-06\n")
    val ds = h2("imp", "jdbc:h2:mem:imp;DB_CLOSE_DELAY=-1")
    val project = HostProject("p", "/tmp")
    DataSourceStorage.getProjectStorage(project).addDataSource(ds)
    // Selects the data source's node on the event thread before any dialog is opened through the
    // action.
    SwingUtilities.invokeAndWait { DatabaseView.getDatabaseView(project).selectNode(DataSourceNode(ds)) }
    var shown: DbImportDialog? = null
    val existing = listOf(column("name", "varchar(100)", true), column("score", "real", false))
    // Listener callbacks may arrive on threads other than the test thread, so the log is a
    // synchronized list.
    val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    // Starts with no permits: each finishedImports releases one and each importAndWait takes one,
    // pairing every import with its own completion.
    val finished = Semaphore(0)
    ApplicationManager.getApplication().messageBus.connect().subscribe(DbImportDialog.TOPIC, object : DbImportDialog.Listener {
      // Besides logging, keeps the dialog so byAction can return it.
      override fun shown(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, invocation: DbImportDialog.InvocationType) { events.add("shown $invocation"); shown = dialog as DbImportDialog }
      override fun importStarted(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, importInfo: com.intellij.database.dbimport.ImportInfo) {}
      override fun closed(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, ok: Boolean) { events.add("closed $ok") }
      override fun startedImports(project: com.intellij.openapi.project.Project, dialog: DialogWrapper) {}
      override fun finishedImports(project: com.intellij.openapi.project.Project, dialog: DialogWrapper) { events.add("finished"); finished.release() }
    })
    // Opens a dialog with the given file and existing columns, made non-modal so invokeAndWait
    // returns while the window stays open.
    fun open(invocation: DbImportDialog.InvocationType, file: java.nio.file.Path?, columns: List<BasicLikeColumn>): DbImportDialog {
      lateinit var dialog: DbImportDialog
      SwingUtilities.invokeAndWait {
        DbImportDialog.withCoroutineScopeBoundToDialog { cs ->
          DbImportDialog(cs, ImportDialogBootstrapper(project, invocation, file, columns, ds)).also { dialog = it; it.setModal(false); it.show() }
        }
      }
      assertTrue(dialog.window.isShowing)
      return dialog
    }
    // Clears shown so an earlier dialog cannot satisfy the wait, invokes the action later on the
    // event thread, then polls up to 500 times with 10 ms pauses, flushing the event queue each
    // round. After about five seconds with no showing dialog, `shown!!` throws.
    fun byAction(): DbImportDialog {
      shown = null
      SwingUtilities.invokeLater { (PluginHost.get().action("DatabaseView.ImportFromFile") as AnAction).actionPerformed(AnActionEvent("", SimpleDataContext.getProjectContext(project))) }
      repeat(500) { if (shown?.window?.isShowing != true) { Thread.sleep(10); SwingUtilities.invokeAndWait {} } }
      return shown!!
    }
    // Presses OK on the event thread, then waits up to 30 seconds for the finished event.
    fun importAndWait(dialog: DbImportDialog) {
      SwingUtilities.invokeAndWait { dialog.okAction.actionPerformed(null) }
      assertTrue(finished.tryAcquire(30, TimeUnit.SECONDS))
    }
    // Returns the first four columns of every row of people as strings, ordered by name then id so
    // duplicate names from two imports come out in a fixed order.
    fun rows() = DriverManager.getConnection(ds.url).use { c ->
      c.createStatement().executeQuery("SELECT * FROM people ORDER BY name, id").use { r -> generateSequence { if (r.next()) (1..4).map { r.getString(it) } else null }.toList() }
    }

    // a new table: the file chosen in the dialog, both halves of which show
    val chosen = byAction()
    // Setting the text does not load the file; postActionEvent fires the field's action listeners
    // as pressing Enter would.
    SwingUtilities.invokeAndWait { chosen.panel.fileField.text = csv.toString(); chosen.panel.fileField.postActionEvent() }
    // An empty invokeAndWait returns only after the events queued by the file action have run, so
    // the fields checked next are already filled.
    SwingUtilities.invokeAndWait { }
    // The table name comes from the file name without its extension: people.csv gives people.
    assertEquals(listOf("Import", "people"), listOf(chosen.title, chosen.panel.tableNameField.text))
    // The parent of each table must be at least four row heights tall.
    assertTrue(listOf(chosen.panel.columnsTable, chosen.panel.previewTable).all { it.parent.height >= 4 * it.rowHeight })
    importAndWait(chosen)
    // Scores come back as 4.0 and 3.0 although the file wrote 4 and 3, so the new column got a
    // floating-point type.
    assertEquals(listOf(listOf("1", "Ann", "2.5", "1990-01-02"), listOf("3", "Kim", "4.0", "2000-05-06"), listOf("2", "Lee, Bo", "3.0", "1985-12-31")), rows())

    // an existing table: only the source columns that map onto its columns
    val dialog = open(DbImportDialog.InvocationType.IMPORT_ACTION_ON_FILE, csv, existing)
    val panel = dialog.panel
    // id and born get types inferred from the file, while name and score keep the types of the
    // existing columns.
    assertEquals(listOf(listOf("id", "INTEGER"), listOf("name", "varchar(100)"), listOf("score", "real"), listOf("born", "DATE")), cells(panel.columnsTable))
    // The preview shows the file text as written: score is "3" here, where the database later
    // returns 3.0.
    assertEquals(listOf("2", "Lee, Bo", "3", "1985-12-31"), cells(panel.previewTable)[1])
    // only columns still to be synchronized take source columns
    assertEquals(mapOf("id" to null, "name" to "name", "score" to null, "born" to null),
                 DbImportAutoTableManager.fillTableExisting(panel.dialogModel.data, existing, Predicate { true }).mapValues { it.value?.name })
    val ids = listOf("id", "name").map { ElementIdentity(com.intellij.database.model.meta.BasicMetaObject.of(BasicLikeColumn::class.java), it) }
    // Given identities for id and name and a condition matching id, the result is only name, the
    // identity the condition rejects.
    assertEquals(listOf("name"), DbImportAutoTableManager.all(ids, Condition { it.name == "id" }).map { it.name })
    importAndWait(dialog)
    // Every name appears twice, so the second import appended three rows rather than replacing the
    // table's contents.
    assertEquals(listOf("Ann", "Ann", "Kim", "Kim", "Lee, Bo", "Lee, Bo"), rows().map { it[1] })
    // The three appended rows have a null id, since id got no mapping in the existing-table
    // import.
    assertEquals(3, rows().count { it[0] == null })

    // a table of the data source named in the dialog
    DriverManager.getConnection(ds.url).use { it.createStatement().execute("CREATE TABLE staff(id INT, name VARCHAR(20), salary INT, dept INT); INSERT INTO staff VALUES (1, 'Ann', 10, 7)") }
    // The header order differs from the table's and dept is absent, so values can only land
    // correctly if they are matched by header name.
    val staffCsv = Files.writeString(csv.resolveSibling("staff.csv"), "salary,name,id\n20,Bo,2\n30,Cy,3\n")
    val staff = byAction()
    SwingUtilities.invokeAndWait { staff.panel.fileField.text = staffCsv.toString(); staff.panel.fileField.postActionEvent() }
    // The file name staff matches the table created above, and the dialog takes it as the target.
    assertEquals("staff", staff.panel.tableNameField.text)
    importAndWait(staff)
    // Ann's row is unchanged; the new rows got salary, name and id from the file and null for
    // dept.
    assertEquals("1 Ann 10 7, 2 Bo 20 null, 3 Cy 30 null", DriverManager.getConnection(ds.url).use { c ->
      c.createStatement().executeQuery("SELECT * FROM staff ORDER BY id").use { r -> generateSequence { if (r.next()) (1..4).joinToString(" ") { "${r.getString(it)}" } else null }.joinToString() }
    })

    val cancelled = byAction()
    // Cancelling must close the window and log "closed false" with no "finished" after it.
    SwingUtilities.invokeAndWait { cancelled.doCancelAction(null) }
    assertFalse(cancelled.window.isShowing)
    // Only the dialog opened directly logs IMPORT_ACTION_ON_FILE; every dialog opened through the
    // action logs JUST_SHOW_DIALOG.
    assertEquals(listOf("shown JUST_SHOW_DIALOG", "closed true", "finished", "shown IMPORT_ACTION_ON_FILE", "closed true", "finished",
                        "shown JUST_SHOW_DIALOG", "closed true", "finished", "shown JUST_SHOW_DIALOG", "closed false"), events.toList())

    // a file and a header whose names hold a space: quoted in the statements
    val clubCsv = Files.writeString(csv.resolveSibling("club list.csv"), "full name\nAnn Lee\n")
    val club = byAction()
    SwingUtilities.invokeAndWait { club.panel.fileField.text = clubCsv.toString(); club.panel.fileField.postActionEvent() }
    importAndWait(club)
    // The query only finds the table and column if both were created with their spaces kept inside
    // quotes.
    assertEquals("Ann Lee", DriverManager.getConnection(ds.url).use { c ->
      c.createStatement().executeQuery("SELECT \"full name\" FROM \"club list\"").use { it.next(); it.getString(1) }
    })
    val parent = Disposer.newDisposable()
    DbImportDialog.setForceEnabled(parent)
    // A second call with the same parent while the first is still registered must fail with
    // "Already enabled".
    assertEquals("Already enabled", assertThrows(AssertionError::class.java) { DbImportDialog.setForceEnabled(parent) }.message)
    Disposer.dispose(parent)
  }
}
