package com.intellij.database.schemaEditor.ui

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbModelRef
import javax.swing.JComponent

/** The Swing editor of one editor model: [reset] shows the model's state, [apply] writes what the user entered into it. */
abstract class DbEditor<E : BasicElement, S>(val controller: DbEditorController, val model: DbModelRef<E, S>) {
  abstract val component: JComponent

  abstract fun reset()

  abstract fun apply()
}
