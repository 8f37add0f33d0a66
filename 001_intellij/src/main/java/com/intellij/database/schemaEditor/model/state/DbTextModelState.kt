package com.intellij.database.schemaEditor.model.state

import com.intellij.database.schemaEditor.model.DbEditorModelBase

/** The state of a property edited as text. */
class DbTextModelState(var text: String? = null) : DbEditorModelBase.StateBase()
