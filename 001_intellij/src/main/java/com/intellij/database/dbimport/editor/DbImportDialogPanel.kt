package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import java.awt.BorderLayout
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.*
import javax.swing.table.DefaultTableModel

/** The import dialog's content: the target table's name, the source columns with their target types, and a preview of the rows. */
class DbImportDialogPanel(val coroutineScope: CoroutineScope, bootstrapper: ImportDialogBootstrapper) : JPanel(BorderLayout()) {

  /** What the dialog starts from: the project, how it was invoked, the data file and the columns of an existing target table. */
  class ImportDialogBootstrapper(val project: Project,
                                 val invocation: DbImportDialog.InvocationType,
                                 val file: Path? = null,
                                 val targetColumns: List<BasicLikeColumn> = emptyList()) {
    val disposable: Disposable = Disposer.newDisposable()
  }

  class ImportDialogModel(val source: Path?, val data: DetectedColumnsData, val targetColumns: List<BasicLikeColumn>) {
    var tableName: String = source?.fileName?.toString()?.substringBeforeLast('.') ?: ""

    fun getTypeName(column: DetectedColumnsData.Column): String = DbImportAutoTableManager.getTypeName(column, targetColumns)

    fun getImportInfo(): ImportInfo = ImportInfo(source?.toString() ?: "", tableName, data.columns.map { it.id.value to getTypeName(it) })
  }

  val dialogModel: ImportDialogModel = bootstrapper.file.let { file ->
    ImportDialogModel(file, DetectedColumnsData.fromCsv(file?.let { Files.readString(it) } ?: ""), bootstrapper.targetColumns)
  }

  val tableNameField: JTextField = JTextField(dialogModel.tableName)
  val columnsTable: JTable = JTable(DefaultTableModel(
    dialogModel.data.columns.map { arrayOf<Any>(it.id.value, dialogModel.getTypeName(it)) }.toTypedArray(), arrayOf<Any>("Column", "Type")))
  val previewTable: JTable = JTable(DefaultTableModel(
    dialogModel.data.rows.map { it.toTypedArray<Any>() }.toTypedArray(), dialogModel.data.columns.map { it.id.value as Any }.toTypedArray()))

  init {
    tableNameField.document.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = changed()
      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = changed()
      override fun changedUpdate(e: javax.swing.event.DocumentEvent) = changed()
      fun changed() { dialogModel.tableName = tableNameField.text }
    })
    add(JPanel(BorderLayout()).apply { add(JLabel("Table:"), BorderLayout.WEST); add(tableNameField) }, BorderLayout.NORTH)
    add(JSplitPane(JSplitPane.VERTICAL_SPLIT, JScrollPane(columnsTable), JScrollPane(previewTable)))
  }
}
