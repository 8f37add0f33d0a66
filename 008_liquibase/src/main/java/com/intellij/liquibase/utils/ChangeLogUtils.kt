/*
 * Checks a Liquibase XML change log against the project's other change logs by matching their
 * include paths to its own path.
 */
package com.intellij.liquibase.utils

import com.intellij.lang.xml.XMLLanguage
import com.intellij.liquibase.common.LiquibaseConstant
import com.intellij.liquibase.common.LiquibaseSearcher
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.xml.XmlFile

// A main change log is one that no other change log of the project includes
fun XmlFile.isMainChangeLog(): Boolean {
  if (!LiquibaseConstant.isLiquibaseChangeLog(this)) return false
  val path = virtualFile?.path ?: return false
  // Without a searcher for XML, the file counts as a main change log.
  val changeLogs = LiquibaseSearcher.getInstance(project, XMLLanguage.INSTANCE)
    ?.collectChangelogFiles(GlobalSearchScope.projectScope(project)) ?: return true
  return changeLogs.filterIsInstance<XmlFile>().filter { it != this }.none { changeLog ->
    changeLog.rootTag?.findSubTags(LiquibaseConstant.INCLUDE)?.any { include ->
      val included = include.getAttributeValue("file")?.trim()?.removePrefix("classpath:")?.trimStart('/')
      // Matching is by path suffix after dropping everything up to the last ../, so an include of
      // ../db/a.xml matches any path ending in /db/a.xml.
      !included.isNullOrEmpty() && path.endsWith("/" + included.substringAfterLast("../"))
    } == true
  }
}
