/*
 * Builds the import dialog's Swing form around an ImportDialogModel that holds the parsed data
 * file and the target table name. A file can be chosen by typing a path and pressing Enter, or
 * through the browse button. Either way it goes through the panel's load, which reloads the model,
 * copies the derived table name into its field and redraws both tables. Edits of the name field
 * flow back into the model. On OK, getImportInfo turns the model into an ImportInfo, deciding from
 * the target's columns whether to create a table or fill an existing one.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.ImportInfo
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.view.DatabaseContextFun
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.CoroutineScope
import java.awt.BorderLayout
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.Predicate
import javax.swing.*
import javax.swing.table.DefaultTableModel

/** The import dialog's content: the data file, the target table's name, the source columns with their target types, and a preview of the rows. */
class DbImportDialogPanel(val coroutineScope: CoroutineScope, bootstrapper: ImportDialogBootstrapper) : JPanel(BorderLayout()) {

  /** What the dialog starts from: the project, how it was invoked, the data file, the columns of an existing target
   *  table and the target data source (by default the one selected in the Database Explorer). */
  class ImportDialogBootstrapper(val project: Project,
                                 val invocation: DbImportDialog.InvocationType,
                                 val file: Path? = null,
                                 val targetColumns: List<BasicLikeColumn> = emptyList(),
                                 val dataSource: LocalDataSource? = DatabaseContextFun.getSelectedDataSource(project)) {
    val disposable: Disposable = Disposer.newDisposable()
  }

  /**
   * The source parameter only feeds init; the property of the same name starts null and is set by
   * load.
   */
  class ImportDialogModel(val project: Project, source: Path?, val targetColumns: List<BasicLikeColumn>, val dataSource: LocalDataSource?) {
    var source: Path? = null
      private set
    var data: DetectedColumnsData = DetectedColumnsData.fromCsv("")
      private set
    var tableName: String = ""

    init {
      source?.let { load(it) }
    }

    /** Reads the data file; the table is named after it. */
    fun load(file: Path) {
      source = file
      data = DetectedColumnsData.fromCsv(Files.readString(file))
      // Only the last extension is dropped: sales.q1.csv gives sales.q1, and a name without a dot
      // is kept whole.
      tableName = file.fileName.toString().substringBeforeLast('.')
    }

    fun getTypeName(column: DetectedColumnsData.Column): String = DbImportAutoTableManager.getTypeName(column, targetColumns)

    /** Into an existing table (the one handed in, else the data source's table of that name) only the source columns
     *  that map onto its columns are imported. */
    fun getImportInfo(): ImportInfo {
      // An empty target list means no table was handed in, so the data source is asked for a table
      // named tableName; with no data source or no such table, the import creates a new table.
      val columns = targetColumns.ifEmpty { dataSource?.let { DbImportAutoTableManager.tableColumns(project, it, tableName) }.orEmpty() }
      val existing = columns.isNotEmpty()
      val targets = if (!existing) data.columns.map { it.id.value }
                    else DbImportAutoTableManager.fillTableExisting(data, columns.filterIsInstance<BasicModElement>(), Predicate { true }).values.map { it?.name }
      // Source columns id, Name, note against a table with ID and NAME give targets ID, NAME,
      // null, so kept is 0, 1. The target names come from the table, and each row is cut to those
      // cells, with missing cells as null.
      val kept = targets.indices.filter { targets[it] != null }
      return ImportInfo(source?.toString() ?: "", tableName, kept.map { targets[it]!! to getTypeName(data.columns[it]) },
                        data.rows.map { row -> kept.map { row.getOrNull(it) } }, dataSource, existing)
    }
  }

  val dialogModel: ImportDialogModel = ImportDialogModel(bootstrapper.project, bootstrapper.file, bootstrapper.targetColumns, bootstrapper.dataSource)

  val fileField: JTextField = JTextField(dialogModel.source?.toString() ?: "")
  val tableNameField: JTextField = JTextField(dialogModel.tableName)
  val columnsTable: JTable = JTable()
  val previewTable: JTable = JTable()

  init {
    // Keeps the model's tableName equal to the field on every edit, including the setText done in
    // load.
    tableNameField.document.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = changed()
      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = changed()
      override fun changedUpdate(e: javax.swing.event.DocumentEvent) = changed()
      fun changed() { dialogModel.tableName = tableNameField.text }
    })
    fileField.addActionListener {
      // Only an invalid path or an I/O failure is shown in a message; the text field keeps the
      // typed path either way.
      val error = try { load(Path.of(fileField.text)); null }
                  catch (e: java.nio.file.InvalidPathException) { e }
                  catch (e: java.io.IOException) { e }
      if (error != null) JOptionPane.showMessageDialog(this@DbImportDialogPanel, error.message ?: fileField.text, "Cannot read file", JOptionPane.ERROR_MESSAGE)
    }
    val browse = JButton("...").apply {
      addActionListener {
        // Opens in the folder of the current file, or in the chooser's default folder when none is
        // loaded.
        val chooser = JFileChooser(dialogModel.source?.parent?.toFile())
        if (chooser.showOpenDialog(this@DbImportDialogPanel) == JFileChooser.APPROVE_OPTION) {
          fileField.text = chooser.selectedFile.path
          load(chooser.selectedFile.toPath())
        }
      }
    }
    val file = JPanel(BorderLayout()).apply { add(JLabel("File:"), BorderLayout.WEST); add(fileField); add(browse, BorderLayout.EAST) }
    val table = JPanel(BorderLayout()).apply { add(JLabel("Table:"), BorderLayout.WEST); add(tableNameField) }
    add(JPanel(BorderLayout()).apply { add(file, BorderLayout.NORTH); add(table, BorderLayout.SOUTH) }, BorderLayout.NORTH)
    add(JSplitPane(JSplitPane.VERTICAL_SPLIT, JScrollPane(columnsTable), JScrollPane(previewTable)).apply { resizeWeight = 0.5 })
    // Fills the tables from the model as built from the bootstrapper's file.
    showData()
  }

  private fun load(file: Path) {
    // The model is loaded first so that the field and the tables read the new name and data.
    dialogModel.load(file)
    tableNameField.text = dialogModel.tableName
    showData()
  }

  private fun showData() {
    val data = dialogModel.data
    // New table models replace the old ones on each call; the type column comes from getTypeName
    // against the target columns handed in to the model.
    columnsTable.model = DefaultTableModel(data.columns.map { arrayOf<Any>(it.id.value, dialogModel.getTypeName(it)) }.toTypedArray(), arrayOf<Any>("Column", "Type"))
    previewTable.model = DefaultTableModel(data.rows.map { it.toTypedArray<Any>() }.toTypedArray(), data.columns.map { it.id.value as Any }.toTypedArray())
  }
}
