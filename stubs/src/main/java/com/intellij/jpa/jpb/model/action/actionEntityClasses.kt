// Stand-in for JPA Buddy's entity classes of an action's context: the PSI class selected, if an entity of the frameworks.
package com.intellij.jpa.jpb.model.action

import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.psi.PsiClass

fun getActionEntityClasses(e: AnActionEvent, frameworks: List<OrmFramework>): List<PsiClass> {
  val psiClass = e.getData(CommonDataKeys.PSI_ELEMENT) as? PsiClass ?: return emptyList()
  val project = e.getData(CommonDataKeys.PROJECT) ?: return emptyList()
  val isEntity = frameworks.any { framework ->
    OrmUnitsProvider.getForFramework(framework)?.getUnits(project)?.any { unit ->
      unit.entities.any { it.classPsiPointer?.element == psiClass }
    } == true
  }
  return if (isEntity) listOf(psiClass) else emptyList()
}
