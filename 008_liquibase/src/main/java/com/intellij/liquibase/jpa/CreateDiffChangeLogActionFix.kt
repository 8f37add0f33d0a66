/*
 * Quick fix that, when applied to a data-source-related reference, runs the registered diff change
 * log action directly. It builds a synthetic event whose data context supplies only the project,
 * file and start element.
 */
package com.intellij.liquibase.jpa

import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

internal class CreateDiffChangeLogActionFix(
  reference: ORMReferencesUtil.DataSourceRelatedReference<*>,
) : LocalQuickFixOnPsiElement(reference.element) {

  override fun getFamilyName(): String = LiquibaseResourceBundle.message("action.CreateLiquibaseDiff.description")

  override fun getText(): String = LiquibaseResourceBundle.message("action.CreateLiquibaseDiff.description")

  /**
   * Returning false means invoke runs outside a write action, so the delegated action has to
   * handle any writes itself.
   */
  override fun startInWriteAction(): Boolean = false

  override fun invoke(project: Project, psiFile: PsiFile, startElement: PsiElement, endElement: PsiElement) {
    // If no action is registered under this id, the fix does nothing.
    val action = ActionManager.getInstance().getAction("CreateDiffLiquibaseChangeLog") ?: return
    val anActionEvent = anActionEvent(project, psiFile, startElement)
    action.actionPerformed(anActionEvent)
  }

  /**
   * Any data key other than the three below resolves to null, so the action sees no other context
   * data such as an editor.
   */
  private fun anActionEvent(project: Project, file: PsiFile, startElement: PsiElement): AnActionEvent =
    AnActionEvent.createFromDataContext("LiquibaseUnresolvedColumnQuickFix", null) { dataId ->
      when {
        CommonDataKeys.PROJECT.`is`(dataId) -> project
        CommonDataKeys.PSI_FILE.`is`(dataId) -> file
        CommonDataKeys.PSI_ELEMENT.`is`(dataId) -> startElement
        else -> null
      }
    }
}
