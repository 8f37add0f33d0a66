package com.intellij.database.schemaEditor.model.state

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModelBase
import com.intellij.database.schemaEditor.model.DbModelRef

/** The state of an element's node in the dialog's structure tree: the model of the element itself. */
class DbStructureObjectModelState<T : BasicElement>(val objectRef: DbModelRef<T, DbObjectModelState<T>>) : DbEditorModelBase.StateBase()
