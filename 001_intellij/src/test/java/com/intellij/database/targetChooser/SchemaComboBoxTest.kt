/*
 * Covers the schema chooser. Three data sources with models go into the project's storage. The
 * combo box is created through the host with the project. The test checks the rendered labels in
 * item order, that nothing is selected at first, and that the selected item carries the data
 * source and the schema path.
 */
package com.intellij.database.targetChooser

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dialects.Obj
import com.intellij.database.model.DasModel
import com.intellij.database.model.ObjectKind
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.SwingUtilities

// The chooser lists the schemas of the project's data sources (MongoDB's and those out of the scope left out)
class SchemaComboBoxTest {
  /**
   * Each model has one database, "main", holding the given schemas, and every Obj is given its
   * parent.
   */
  private fun dataSource(name: String, dbms: Dbms, vararg schemas: String) = LocalDataSource().apply {
    this.name = name
    model = DasModel(dbms).also { root ->
      val db = Obj("main", ObjectKind.DATABASE, root).also { root.children += it }
      schemas.forEach { db.children += Obj(it, ObjectKind.SCHEMA, db) }
    }
  }

  @Test
  fun listsSchemasAndReturnsChosen() = SwingUtilities.invokeAndWait {
    val project = HostProject("schemas", null)
    val storage = DataSourceStorage.getProjectStorage(project)
    storage.addDataSource(dataSource("pg", Dbms.POSTGRES, "public", "sales"))
    storage.addDataSource(dataSource("mongo", Dbms.MONGO, "logs"))
    // introspected: only the schema "dbo" (a schema named in the scope but absent is not listed)
    storage.addDataSource(dataSource("ms", Dbms.MSSQL, "dbo", "tmp").apply { setAdditionalProperty("introspection.scope", "dbo, gone") })

    val box = PluginHost.get().create(DataSourceSchemaComboBox::class.java.name, project) as DataSourceSchemaComboBox
    // No item is selected at first.
    assertEquals(-1, box.selectedIndex)
    // Each item is rendered through the box's own renderer, which gives labels in the form
    // "source: database.schema".
    val shown = (0 until box.itemCount).map {
      (box.renderer.getListCellRendererComponent(JList(), box.getItemAt(it), it, false, false) as JLabel).text
    }
    // Mongo's "logs" and the out-of-scope "tmp" are left out.
    assertEquals(listOf("pg: main.public", "pg: main.sales", "ms: main.dbo"), shown)
    box.selectedIndex = 1
    val chosen = box.selectedItem as DataSourceTargetItem
    // Index 1 is pg's sales schema. The item holds the data source and a path naming that schema
    // and its kind.
    assertEquals(listOf("pg", "sales", ObjectKind.SCHEMA), listOf(chosen.dataSource.name, chosen.path.name, chosen.path.kind))
  }
}
