package com.intellij.database.schemaEditor.model.state

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase

/** The state of a whole element's model: the models of its properties, and whether the element is to be dropped. */
class DbObjectModelState<T : BasicElement>(val subModels: List<DbEditorModel<T, *>>) : DbEditorModelBase.StateBase() {
  var dropped: Boolean = false
}
