package com.intellij.database.dbimport.editor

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
import java.util.function.Predicate
import javax.swing.SwingUtilities
import javax.swing.JTable

/** J04: the import dialog opens for a CSV file; the auto table manager's types and existing-table mapping. */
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
  fun csvFileOpensInDialog() {
    assertTrue(PluginHost.get().action("DatabaseView.ImportFromFile") is DbImportDialog.ShowAction)
    val csv = Files.createTempDirectory("import").resolve("people.csv")
    Files.writeString(csv, "id,name,score,born\n1,Ann,2.5,1990-01-02\n2,\"Lee, Bo\",3,1985-12-31\n")
    val existing = listOf(column("name", "varchar(100)", true), column("score", "real", false))
    val events = mutableListOf<String>()
    ApplicationManager.getApplication().messageBus.connect().subscribe(DbImportDialog.TOPIC, object : DbImportDialog.Listener {
      override fun shown(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, invocation: DbImportDialog.InvocationType) { events.add("shown $invocation") }
      override fun importStarted(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, importInfo: com.intellij.database.dbimport.ImportInfo) {}
      override fun closed(project: com.intellij.openapi.project.Project, dialog: DialogWrapper, ok: Boolean) { events.add("closed $ok") }
      override fun startedImports(project: com.intellij.openapi.project.Project, dialog: DialogWrapper) {}
      override fun finishedImports(project: com.intellij.openapi.project.Project, dialog: DialogWrapper) {}
    })
    lateinit var dialog: DbImportDialog
    SwingUtilities.invokeAndWait {
      DbImportDialog.withCoroutineScopeBoundToDialog { cs ->
        DbImportDialog(cs, ImportDialogBootstrapper(HostProject("p", "/tmp"), DbImportDialog.InvocationType.IMPORT_ACTION_ON_FILE, csv, existing))
          .also { dialog = it; it.setModal(false); it.show() }
      }
    }
    val panel = dialog.panel
    assertTrue(dialog.window.isShowing)
    assertEquals(listOf("Import", "people"), listOf(dialog.title, panel.tableNameField.text))
    assertEquals(listOf(listOf("id", "INTEGER"), listOf("name", "varchar(100)"), listOf("score", "real"), listOf("born", "DATE")), cells(panel.columnsTable))
    assertEquals(listOf("2", "Lee, Bo", "3", "1985-12-31"), cells(panel.previewTable)[1])
    // only columns still to be synchronized take source columns
    assertEquals(mapOf("id" to null, "name" to "name", "score" to null, "born" to null),
                 DbImportAutoTableManager.fillTableExisting(panel.dialogModel.data, existing, Predicate { true }).mapValues { it.value?.name })
    val ids = listOf("id", "name").map { ElementIdentity(com.intellij.database.model.meta.BasicMetaObject.of(BasicLikeColumn::class.java), it) }
    assertEquals(listOf("name"), DbImportAutoTableManager.all(ids, Condition { it.name == "id" }).map { it.name })
    SwingUtilities.invokeAndWait { dialog.doCancelAction(null) }
    assertFalse(dialog.window.isShowing)
    assertEquals(listOf("shown IMPORT_ACTION_ON_FILE", "closed false"), events)

    val parent = Disposer.newDisposable()
    DbImportDialog.setForceEnabled(parent)
    assertEquals("Already enabled", assertThrows(AssertionError::class.java) { DbImportDialog.setForceEnabled(parent) }.message)
    Disposer.dispose(parent)
  }
}
