/*
 * Holds change log tag names; a file is a change log only when it is XML whose root tag's local
 * name is databaseChangeLog.
 */
package com.intellij.liquibase.common

import com.intellij.psi.PsiFile
import com.intellij.psi.xml.XmlFile

object LiquibaseConstant {
  const val DATABASE_CHANGE_LOG = "databaseChangeLog"
  const val CHANGE_SET = "changeSet"
  const val INCLUDE = "include"

  @JvmStatic
  fun isLiquibaseChangeLog(file: PsiFile?): Boolean =
    (file as? XmlFile)?.rootTag?.localName == DATABASE_CHANGE_LOG
}
