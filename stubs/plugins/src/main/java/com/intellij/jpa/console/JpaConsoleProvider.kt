// Stand-in for the JPA console plug-in's runner of persistence queries: opens a console of the project's first data source holding the JPQL statement
// it is handed (not injected in the stand-in host: the string literal of a JPA query annotation).
package com.intellij.jpa.console

import com.intellij.database.console.DbConsoleRootType
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.script.PersistenceConsoleProvider
import com.intellij.ide.scratch.ScratchFileService
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression

class JpaConsoleProvider : PersistenceConsoleProvider {
  override fun getRunners(element: PsiElement, editor: Editor?): List<Runnable> {
    val project = element.project ?: return emptyList()
    val dataSource = DataSourceStorage.getProjectStorage(project).dataSources.firstOrNull() ?: return emptyList()
    val statement = (element as? PsiLiteralExpression)?.value as? String ?: return emptyList()
    return listOf(Runnable {
      val console = ScratchFileService.getInstance().findFile(DbConsoleRootType.getInstance(), "${dataSource.uniqueId}/jpa-console.jpql",
                                                              ScratchFileService.Option.create_if_missing)
      val manager = FileEditorManager.getInstance(project)
      manager.openEditor(OpenFileDescriptor(project, console), true)
      manager.selectedTextEditor!!.document.let { it.replaceString(0, it.text.length, statement) }
    })
  }
}
