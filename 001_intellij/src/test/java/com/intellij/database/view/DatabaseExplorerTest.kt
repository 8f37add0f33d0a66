/*
 * Builds a project with two data sources and opens its Database Explorer on the Swing thread. It
 * then checks the rows the tree shows, the expand state the view keeps, node selection and the
 * children of a table. The Element passed to loadState is kept as the same object. Once the panel
 * exists, expand paths that name no node are dropped from it.
 */
package com.intellij.database.view

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.Obj
import com.intellij.database.dialects.Col
import com.intellij.database.model.DasModel
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.project.HostProject
import org.jdom.Element
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import javax.swing.JFrame
import javax.swing.SwingUtilities

// Under Xvfb, the Database Explorer shows the project's data sources with their schemas and tables; its state
// (expanded nodes) loaded before the panel exists is applied to it and written back
class DatabaseExplorerTest {
  /**
   * Builds a data source with one schema for each distinct first value of the pairs, in first-seen
   * order. Each schema holds its tables, and each table gets one int column named id.
   */
  private fun dataSource(name: String, vararg tables: Pair<String, String>) = LocalDataSource().apply {
    this.name = name
    model = DasModel(Dbms.POSTGRES).also { root ->
      tables.groupBy({ it.first }, { it.second }).forEach { (schema, names) ->
        val s = Obj(schema, ObjectKind.SCHEMA, root).also { root.children += it }
        names.forEach { t -> s.children += Obj(t, ObjectKind.TABLE, s).also { Col("id", it, "int") } }
      }
    }
  }

  @Test
  fun explorerShowsTreeAndKeepsState() = SwingUtilities.invokeAndWait {
    val project = HostProject("explorer", null)
    DataSourceStorage.getProjectStorage(project).apply {
      addDataSource(dataSource("shop", "public" to "orders", "public" to "items", "audit" to "log"))
      addDataSource(dataSource("hr", "public" to "staff"))
    }
    val view = DatabaseView.getDatabaseView(project)
    assertEquals(0, view.state.contentSize) // nothing stored yet: an empty state
    val stored = Element("state").addContent(Element("expand").setAttribute("path", "shop"))
      .addContent(Element("expand").setAttribute("path", "shop/public"))
      .addContent(Element("expand").setAttribute("path", "gone/public")) // a data source no longer there
    view.loadState(stored)
    assertSame(stored, view.state)

    val tree = view.panel.getTree()
    val frame = JFrame("Database").apply { contentPane.add(view.panel.getComponent()); pack(); isVisible = true }
    try {
      // Expected rows: shop and shop/public are expanded from the stored state, so orders and
      // items show; audit and hr stay collapsed, so their children are hidden.
      assertEquals(listOf("shop", "public", "orders", "items", "audit", "hr"), (0 until tree.rowCount).map { tree.getPathForRow(it).lastPathComponent.toString() })
      // The expand entry for the missing data source gone is no longer in the state once the tree
      // is shown.
      assertEquals(listOf("shop", "shop/public"), view.state.getChildren("expand").map { (it as Element).getAttributeValue("path") })

      // Row 2 is orders; unwrap turns the tree row's object into the node that selectNode and the
      // structure take.
      val orders = view.panel.unwrap(listOf(tree.getPathForRow(2).lastPathComponent)).single()
      view.selectNode(orders)
      assertEquals(listOf("orders"), view.selectedNodes.map { it.displayName }.toList())
      val structure = tree.model as DatabaseStructure
      assertEquals(listOf("id"), structure.getChildren(orders).map { it.displayName })
      // A table's id column is a leaf of the structure.
      assertEquals(true, structure.isLeaf(structure.getChildren(orders).single()))
    }
    finally {
      // Disposes the frame even when an assertion fails, so no window is left open.
      frame.dispose()
    }
  }
}
