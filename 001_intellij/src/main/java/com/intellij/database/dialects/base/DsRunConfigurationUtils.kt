/*
 * Adds UI DSL row helpers for run configuration editors. One is a combo box of project data
 * sources, and the other a text field that edits a list of strings. Both are bound to mutable
 * properties.
 */
package com.intellij.database.dialects.base

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleListCellRenderer
import com.intellij.ui.SortedComboBoxModel
import com.intellij.ui.components.JBLabel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindText
import com.intellij.util.execution.ParametersListUtil
import kotlin.reflect.KMutableProperty0

fun Row.dsComboBox(project: Project, prop: KMutableProperty0<LocalDataSource?>, filter: (LocalDataSource) -> Boolean) {
  // Sorted by name, and holding only sources passing filter, read once when the row is built.
  comboBox(SortedComboBoxModel(compareBy<LocalDataSource> { it.name }).also {
    it.addAll(DataSourceStorage.getProjectStorage(project).dataSources.filter(filter))
  }, SimpleListCellRenderer.create { label: JBLabel, value: LocalDataSource?, index: Int -> label.icon = value?.icon; label.text = value?.name }).bindItem(prop)
}

fun Row.stringListEditor(prop: KMutableProperty0<List<String>>) {
  // The list is shown joined by the colon-line joiner and parsed back by the matching parser, both
  // in the expanded editor and when binding to prop.
  expandableTextField(
    { ParametersListUtil.COLON_LINE_PARSER.`fun`(it) },
    { ParametersListUtil.COLON_LINE_JOINER.`fun`(it) }
  )
    .bindText({ ParametersListUtil.COLON_LINE_JOINER.`fun`(prop.get()) }, { prop.set(ParametersListUtil.COLON_LINE_PARSER.`fun`(it)) })
}
