package com.intellij.database.schemaEditor.model.state

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbModelRef

/** The state of a reference edited in place: the model of the element it names (a column's identity sequence), if any. */
class DbEmbeddedObjectModelState<T : BasicElement> : DbEditorModelBase.StateBase() {
  var objectRef: DbModelRef<T, DbObjectModelState<T>>? = null
}
