package com.intellij.database.view

/** Copies and pastes the nodes selected in a Database Explorer panel. */
class DatabaseCopyPasteProvider(val panel: DatabaseViewPanel)
