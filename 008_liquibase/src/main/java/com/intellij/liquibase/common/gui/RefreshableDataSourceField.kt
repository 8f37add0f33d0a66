package com.intellij.liquibase.common.gui

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.ui.component.DataSourceField
import com.intellij.liquibase.common.UltimateDatabaseFactory
import com.intellij.util.ui.components.BorderLayoutPanel
import java.awt.Component
import javax.swing.JButton

// A DB connection field with a button refreshing the chosen data source, where the IDE's data sources are used
object RefreshableDataSourceField {
  @JvmStatic
  fun wrapToRefreshableIfNeeded(field: DataSourceField): Component {
    val factory = UltimateDatabaseFactory.getInstance(field.project) ?: return field
    val refresh = JButton(AllIcons.Actions.Execute).apply {
      toolTipText = "Refresh"
      addActionListener { field.getSelectedDataSource()?.let { store -> factory.refreshDataSource(store) { } } }
    }
    return BorderLayoutPanel().addToCenter(field).addToRight(refresh)
  }
}
