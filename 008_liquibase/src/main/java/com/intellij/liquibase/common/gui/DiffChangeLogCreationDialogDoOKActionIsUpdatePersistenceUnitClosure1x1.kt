package com.intellij.liquibase.common.gui

import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.ui.Messages
import kotlinx.coroutines.CoroutineScope

// Asks whether to reload the persistence units, the chosen one having no entities
internal class DiffChangeLogCreationDialogDoOKActionIsUpdatePersistenceUnitClosure1x1(
  private val dialog: DiffChangeLogCreationDialog,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean =
    Messages.showYesNoDialog(LiquibaseResourceBundle.message("persistence.unit.is.empty"), dialog.title, Messages.getQuestionIcon()) == Messages.YES
}
