package com.intellij.database.schemaEditor.ui

import com.intellij.database.schemaEditor.model.DbEditorModelController

/** The editors of a modify-object dialog over the models of [modelController]. */
class DbEditorController(val modelController: DbEditorModelController)
