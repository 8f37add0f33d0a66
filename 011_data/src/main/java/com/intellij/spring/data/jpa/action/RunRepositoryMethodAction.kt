/*
 * Offers an action for a Spring Data repository method picked from a logical model: it obtains
 * that method's query statement and passes it to SpringDataRunJpqlUtils.openDBConsole. The update
 * and actionPerformed methods both go through getQlStatement, which returns null whenever any step
 * fails. update uses that result to show or hide the action. actionPerformed recomputes the
 * statement in a non-blocking read action and opens the console on the UI thread.
 */
package com.intellij.spring.data.jpa.action

import com.intellij.jpa.jpb.model.action.getLogicalModelFromStructure
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.module
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement
import com.intellij.spring.data.jpa.linemarker.SpringDataRunJpqlUtils
import com.intellij.spring.data.logical.SpringRepositoryMethodLogicalModel
import com.intellij.spring.data.utils.SpringDataBundle
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElement

class RunRepositoryMethodAction : AnAction() {

    override fun getActionUpdateThread(): ActionUpdateThread {
        // Background updates let update run getQlStatement, which reads PSI, off the UI thread.
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        e.presentation.text = SpringDataBundle.message("action.runRepositoryMethodAction.text")
        // The action is visible only when a statement can be obtained, so models other than
        // repository methods hide it.
        e.presentation.setEnabledAndVisible(getQlStatement(e) != null)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val project = e.project ?: return
        // ModalityState.any lets the callback run even while a modal dialog is open; a null result
        // opens nothing.
        ReadAction.nonBlocking<PsiElement?> { getQlStatement(e) }
            .finishOnUiThread(ModalityState.any()) { if (it != null) SpringDataRunJpqlUtils.openDBConsole(project, it) }
            .submit(AppExecutorUtil.getAppExecutorService())
    }

    private fun getQlStatement(e: AnActionEvent): PsiElement? {
        val model = getLogicalModelFromStructure(e) as? SpringRepositoryMethodLogicalModel ?: return null
        val uMethod = model.navigationElement.toUElement() as? UMethod ?: return null
        // Stays null when the model has no psiClass.
        val domainClass = model.psiClass?.let { RepositorySearch.getInstance(it.project).getDomainClass(it) }
        try {
            val qlStatement = SpringDataRunJpqlUtils.getOrCreateQLStatement(uMethod, domainClass) ?: return null
            val file = qlStatement.containingFile

            // Only fills in a missing module, so an existing association is kept; the module comes
            // from the domain class.
            if (file.getUserData(ModuleUtilCore.KEY_MODULE) == null && domainClass != null) {
                file.putUserData(ModuleUtilCore.KEY_MODULE, domainClass.module)
            }
            return qlStatement
        } catch (t: Throwable) {
            Logger.getInstance(RunRepositoryMethodAction::class.java).warn(t)
            return null
        }
    }


}
