package com.intellij.database.dbimport.editor

import com.intellij.database.console.h2
import com.intellij.database.dbimport.editor.DbImportDialogPanel.ImportDialogBootstrapper
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModMixinElement
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.ide.plugins.PluginHost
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

/** J04: the import dialog opens for a CSV file and imports its rows into a new and an existing table; the auto table manager's types and existing-table mapping. */
class DbImportDialogTest {
  private fun column(name: String, type: String, pending: Boolean) = object : BasicLikeColumn, BasicModMixinElement {
    override fun getName() = name
    override fun getComment() = null
    override fun getParent() = null
    override fun getDasType() = DasTypeSystemBase.simple(type)
    override fun isSyncPending() = pending
  }

  private fun cells(table: JTable) = (0 until table.rowCount).map { r -> (0 until table.columnCount).map { table.getValueAt(r, it) } }

  @Test
  fun csvFileImportedIntoNewAndExistingTable() {
    assertTrue(PluginHost.get().action("DatabaseView.ImportFromFile") is DbImportDialog.ShowAction)
    val csv = Files.createTempDirectory("import").resolve("people.csv")
    Files.writeString(csv, "id,name,score,born\n1,Ann,2.5,1990-01-02\n2,\"Lee, Bo\",3,1985-12-31\n3,Kim,4,2000-05-06\n")
    val ds = h2("imp", "jdbc:h2:mem:imp;DB_CLOSE_DELAY=-1")
    val existing = listOf(column("name", "varchar(100)", true), column("score", "real", false))
    val events = java.util.Collections.synchronizedList(mutableListOf<String>())
    val finished = Semaphore(0)
    ApplicationManager.getApplication().messageBus.connect().subscribe(DbImportDialog.TOPIC, object : DbImportDialog.Listener {
      override fun shown(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, invocation: DbImportDialog.InvocationType) { events.add("shown $invocation") }
      override fun importStarted(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, importInfo: com.intellij.database.dbimport.ImportInfo) {}
      override fun closed(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, ok: Boolean) { events.add("closed $ok") }
      override fun startedImports(project: com.intellij.openapi.project.Project, dialog: DialogWrapper) {}
      override fun finishedImports(project: com.intellij.openapi.project.Project, dialog: DialogWrapper) { events.add("finished"); finished.release() }
    })
    fun open(invocation: DbImportDialog.InvocationType, file: java.nio.file.Path?, columns: List<BasicLikeColumn>): DbImportDialog {
      lateinit var dialog: DbImportDialog
      SwingUtilities.invokeAndWait {
        DbImportDialog.withCoroutineScopeBoundToDialog { cs ->
          DbImportDialog(cs, ImportDialogBootstrapper(HostProject("p", "/tmp"), invocation, file, columns, ds)).also { dialog = it; it.setModal(false); it.show() }
        }
      }
      assertTrue(dialog.window.isShowing)
      return dialog
    }
    fun importAndWait(dialog: DbImportDialog) {
      SwingUtilities.invokeAndWait { dialog.okAction.actionPerformed(null) }
      assertTrue(finished.tryAcquire(30, TimeUnit.SECONDS))
    }
    fun rows() = DriverManager.getConnection(ds.url).use { c ->
      c.createStatement().executeQuery("SELECT * FROM people ORDER BY name, id").use { r -> generateSequence { if (r.next()) (1..4).map { r.getString(it) } else null }.toList() }
    }

    // a new table: the file chosen in the dialog
    val chosen = open(DbImportDialog.InvocationType.JUST_SHOW_DIALOG, null, emptyList())
    SwingUtilities.invokeAndWait { chosen.panel.fileField.text = csv.toString(); chosen.panel.fileField.postActionEvent() }
    assertEquals(listOf("Import", "people"), listOf(chosen.title, chosen.panel.tableNameField.text))
    importAndWait(chosen)
    assertEquals(listOf(listOf("1", "Ann", "2.5", "1990-01-02"), listOf("3", "Kim", "4.0", "2000-05-06"), listOf("2", "Lee, Bo", "3.0", "1985-12-31")), rows())

    // an existing table: only the source columns that map onto its columns
    val dialog = open(DbImportDialog.InvocationType.IMPORT_ACTION_ON_FILE, csv, existing)
    val panel = dialog.panel
    assertEquals(listOf(listOf("id", "INTEGER"), listOf("name", "varchar(100)"), listOf("score", "real"), listOf("born", "DATE")), cells(panel.columnsTable))
    assertEquals(listOf("2", "Lee, Bo", "3", "1985-12-31"), cells(panel.previewTable)[1])
    // only columns still to be synchronized take source columns
    assertEquals(mapOf("id" to null, "name" to "name", "score" to null, "born" to null),
                 DbImportAutoTableManager.fillTableExisting(panel.dialogModel.data, existing, Predicate { true }).mapValues { it.value?.name })
    val ids = listOf("id", "name").map { ElementIdentity(com.intellij.database.model.meta.BasicMetaObject.of(BasicLikeColumn::class.java), it) }
    assertEquals(listOf("name"), DbImportAutoTableManager.all(ids, Condition { it.name == "id" }).map { it.name })
    importAndWait(dialog)
    assertEquals(listOf("Ann", "Ann", "Kim", "Kim", "Lee, Bo", "Lee, Bo"), rows().map { it[1] })
    assertEquals(3, rows().count { it[0] == null })

    val cancelled = open(DbImportDialog.InvocationType.JUST_SHOW_DIALOG, null, emptyList())
    SwingUtilities.invokeAndWait { cancelled.doCancelAction(null) }
    assertFalse(cancelled.window.isShowing)
    assertEquals(listOf("shown JUST_SHOW_DIALOG", "closed true", "finished", "shown IMPORT_ACTION_ON_FILE", "closed true", "finished",
                        "shown JUST_SHOW_DIALOG", "closed false"), events.toList())
    val parent = Disposer.newDisposable()
    DbImportDialog.setForceEnabled(parent)
    assertEquals("Already enabled", assertThrows(AssertionError::class.java) { DbImportDialog.setForceEnabled(parent) }.message)
    Disposer.dispose(parent)
  }
}
