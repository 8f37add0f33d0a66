/*
 * Walks the project's base directory recursively and collects the XML files in the scope that
 * LiquibaseConstant recognizes as change logs. getInstance gives a searcher only for XML and null
 * for any other language.
 */
package com.intellij.liquibase.common

import com.intellij.lang.Language
import com.intellij.lang.xml.XMLLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

// Finds the change log files of a language (XML) in a scope
class LiquibaseSearcher(private val project: Project) {

  fun collectChangelogFiles(scope: GlobalSearchScope): List<PsiFile> {
    // A project without a base path, or one whose base path is not found on the local file system,
    // yields an empty list.
    val baseDir = project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) } ?: return emptyList()
    val psiManager = PsiManager.getInstance(project)
    val result = mutableListOf<PsiFile>()
    fun visit(file: VirtualFile) {
      if (file.isDirectory) file.children.forEach { visit(it) }
      else if (file.extension == "xml" && scope.contains(file)) {
        psiManager.findFile(file)?.takeIf { LiquibaseConstant.isLiquibaseChangeLog(it) }?.let { result += it }
      }
    }
    visit(baseDir)
    return result
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project, language: Language): LiquibaseSearcher? =
      if (language == XMLLanguage.INSTANCE) LiquibaseSearcher(project) else null
  }
}
