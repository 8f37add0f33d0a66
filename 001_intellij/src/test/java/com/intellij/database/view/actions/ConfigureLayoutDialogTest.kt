package com.intellij.database.view.actions

import com.intellij.database.dialects.allComponents
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicNode
import com.intellij.openapi.project.HostProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JEditorPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import kotlin.concurrent.thread

// Under Xvfb, the layout dialog shows the data source, the element and its layout; OK applies the edited layout
class ConfigureLayoutDialogTest {

  /** Opens the dialog, replaces the configuration with [typed] and presses OK; gives what the dialog showed. */
  private fun run(dialog: ConfigureLayoutDialog, typed: String): List<String> {
    val seen = mutableListOf<String>()
    // The dialog is modal and showAndGet returns only after OK, so the typing runs on another
    // thread. That thread polls every 20 ms until the window shows.
    val typist = thread {
      while (!dialog.window.isShowing) Thread.sleep(20)
      SwingUtilities.invokeAndWait {
        val parts = allComponents(dialog.window.contentPane)
        // The editor panes show the data source and element names (entries 0 and 1), then the text
        // area gives the configuration (entry 2).
        seen += parts.filterIsInstance<JEditorPane>().map { it.text }
        val area = parts.filterIsInstance<JTextArea>().single()
        seen += area.text
        area.text = typed
        // OK closes the dialog, so showAndGet below returns true.
        dialog.okAction.actionPerformed(null)
      }
    }
    SwingUtilities.invokeAndWait { assertTrue(dialog.showAndGet()) }
    // Waits for the thread so that seen is complete before it is returned.
    typist.join()
    return seen
  }

  @Test
  fun showsAndAppliesLayout() {
    val ds = LocalDataSource().apply { name = "warehouse"; setLayoutConfigurationFor("schemas", "sales_.*") }
    val node = object : BasicNode { override fun getDisplayName() = "sales_2024" }
    val dialog = ConfigureLayoutDialog(HostProject("layout", null), ds, node, "schemas")
    assertEquals(listOf("warehouse", "sales_2024", "sales_.*"), run(dialog, "sales_(\\d+)"))
    assertEquals("sales_(\\d+)", dialog.configurationText)

    // nothing configured yet for the key: the dialog starts empty
    val other = ConfigureLayoutDialog(HostProject("layout", null), ds, node, "tables")
    // Entry 2 is the text area's starting text.
    assertEquals("", run(other, "t_.*")[2])
  }
}
