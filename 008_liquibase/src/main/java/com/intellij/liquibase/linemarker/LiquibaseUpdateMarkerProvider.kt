/*
 * Adds a run gutter icon to a Liquibase XML change log, wired to the registered update action.
 * Non-XML files, projects without Liquibase support, and files that are not change logs are
 * rejected before the file-level checks.
 */
package com.intellij.liquibase.linemarker

import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.ide.scratch.ScratchUtil
import com.intellij.jpa.jpb.model.util.DiffHelper
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.liquibase.common.LiquibaseHelper
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.liquibase.utils.isMainChangeLog
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag

class LiquibaseUpdateMarkerProvider : RunLineMarkerContributor() {

  override fun getInfo(element: PsiElement): Info? {
    val project = element.project
    val file = element.containingFile as? XmlFile ?: return null

    if (!LiquibaseHelper.getInstance(project).isLiquibaseSupported(project, false)) return null
    if (!LiquibaseConstant.isLiquibaseChangeLog(file)) return null

    val hasLiquibaseLibrary = DiffHelper.hasLiquibaseLibrary(project)
    val isScratchFile = ScratchUtil.isScratch(file.virtualFile)
    // The marker appears only on the file's root tag. A scratch change log qualifies on its own;
    // any other file needs both the Liquibase library and isMainChangeLog. For example, a
    // non-scratch main change log in a project without the library gets no marker.
    if ((!isScratchFile && (!hasLiquibaseLibrary || !file.isMainChangeLog())) || element !is XmlTag || element != file.rootTag) return null

    // The tooltip text is passed as a lambda, so the message is resolved only when it is shown.
    return Info(AllIcons.Actions.Execute, { LiquibaseResourceBundle.message("action.RunLiquibaseUpdate.text") }, ActionManager.getInstance().getAction("RunLiquibaseUpdate"))
  }
}
