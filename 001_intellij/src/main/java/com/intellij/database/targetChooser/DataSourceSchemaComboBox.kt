/*
 * Builds a combo box of targets, one for each schema found in the project's data sources, once at
 * construction, and draws them with the target renderer. Nothing is selected at first.
 */
package com.intellij.database.targetChooser

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.DbImplUtil
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.ObjectPaths
import com.intellij.ide.ui.laf.darcula.ui.DarculaComboBoxUI
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import javax.swing.DefaultComboBoxModel

class DataSourceSchemaComboBox(project: Project) : ComboBox<DataSourceTargetItem>() {
  init {
    setSwingPopup(false)

    val dataSourceStorage = DataSourceStorage.getProjectStorage(project)
    val dataSources = dataSourceStorage.dataSourcesImpl

    // One target per introspected schema of every data source, MongoDB excluded
    val targets = dataSources.flatMap { ds ->
      val introspectionScope = DbImplUtil.getIntrospectionScope(ds)
      // Only namespaces within the data source's introspection scope are considered, so schemas
      // outside that scope never appear as targets.
      val namespaces = DbImplUtilCore.getNamespaces(ds, introspectionScope)
      namespaces
        .filter { it.kind == ObjectKind.SCHEMA && !DbImplUtil.getDbms(it).eq(Dbms.MONGO) }
        .map { namespace ->
          val uniqueId = ds.getUniqueId()
          DataSourceTargetItem(ds, uniqueId, ObjectPaths.of(namespace), project)
        }
    }

    model = DefaultComboBoxModel(targets.toArray(emptyArray<DataSourceTargetItem>()))
    renderer = DataSourceTargetItemRenderer(project)
    // -1 starts the box with no selection instead of the first target.
    selectedIndex = -1
    putClientProperty(DarculaComboBoxUI.PAINT_VERTICAL_LINE, true)
  }
}
