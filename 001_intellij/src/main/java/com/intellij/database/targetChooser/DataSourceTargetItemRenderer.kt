/*
 * Renders each list entry as "source: path" text on top of the default list renderer, using the
 * target item's data source name and presentable name.
 */
package com.intellij.database.targetChooser

import com.intellij.openapi.project.Project
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList

/** Shows a target as its data source's name and the namespace's path. */
class DataSourceTargetItemRenderer(val project: Project) : DefaultListCellRenderer() {
  override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focused: Boolean): Component {
    val item = value as? DataSourceTargetItem
    // Any value that is not a DataSourceTargetItem, null included, renders as an empty cell.
    return super.getListCellRendererComponent(list, item?.let { "${it.dataSource.name}: ${it.presentableName}" } ?: "", index, selected, focused)
  }
}
