package com.intellij.database.schemaEditor.model.state

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelBase

/** The state of a sequence identity property: its parts (start, increment, min, max), each a text model keyed `property.part`. */
class DbSeqIdPropModelState<E : BasicElement?>(val subModels: List<DbEditorModel<E, DbTextModelState>>) : DbEditorModelBase.StateBase()
