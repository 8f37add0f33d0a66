package com.intellij.database.util

import com.intellij.database.model.DasObject
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.SqlDefinition
import com.intellij.sql.psi.impl.SqlFileImpl

object DbTargetUtil {
  /** The definition(s) of a database object in its source file; several make a group. */
  @JvmStatic
  fun calcTarget(project: Project?, file: PsiElement, e: DasObject): Any? {
    val found = PsiTreeUtil.findChildrenOfType(file, SqlDefinition::class.java).filter { it.kind == e.kind && it.name.equals(e.name, true) }.toList<PsiElement>()
    return if (found.size > 1) SqlFileImpl.GroupImpl(found) else found.firstOrNull()
  }
}
