package com.intellij.liquibase.common.action

import com.intellij.liquibase.common.DiffChangeLogGenerator
import com.intellij.liquibase.common.gui.DiffChangeLogCreationDialog
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys

// Opens the diff change log dialog for the context of the action; its OK runs the diff
class CreateDiffChangeLogAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.getData(CommonDataKeys.PROJECT) ?: return
    val dialog = DiffChangeLogCreationDialog(project)
    dialog.initByActionEvent(e)
    if (dialog.showAndGet()) DiffChangeLogGenerator(project).generate(dialog)
  }
}
