package com.intellij.database.schemaEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import kotlinx.coroutines.CoroutineScope
import javax.swing.JComponent

/** A dialog that edits database objects: its panel, made by [createPanel] for the dialog, holds the dialog's model. */
abstract class DbEditorDialogBase<P : JComponent>(val project: Project,
                                                  val coroutineScope: CoroutineScope,
                                                  createPanel: (DbEditorDialogBase<P>) -> P) : DialogWrapper(project) {
  val panel: P = createPanel(this)

  abstract fun getDialogModel(): Any

  override fun createCenterPanel(): JComponent = panel
}
