/*
 * A coroutine body that only calls the dialog's superDoOKAction and ignores the scope it is given.
 */
package com.intellij.liquibase.common.gui

import kotlinx.coroutines.CoroutineScope

internal class DiffChangeLogCreationDialogDoOKActionClosure1x2(
  private val dialog: DiffChangeLogCreationDialog,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    dialog.superDoOKAction()
  }
}
