package com.intellij.spring.data.jpa.linemarker

import com.intellij.database.script.PersistenceConsoleProvider
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UMethod

object SpringDataRunJpqlUtils {
  @JvmField
  val QUERY_ANNOTATIONS: List<String> = listOf("org.springframework.data.jpa.repository.Query")

  /**
   * The JPQL statement of a repository method: the value of its query annotation. A statement for the method's
   * implicit query needs a JPQL file to hold it, which the stand-in host cannot make: then there is none.
   */
  @JvmStatic
  @JvmOverloads
  fun getOrCreateQLStatement(uMethod: UMethod, domainClass: PsiClass? = null): PsiElement? {
    val annotation = QUERY_ANNOTATIONS.firstNotNullOfOrNull { uMethod.javaPsi.getAnnotation(it) } ?: return null
    return annotation.findAttributeValue("value")
  }

  /** Runs the statement in the console of the first provider that can run it. */
  @JvmStatic
  fun openDBConsole(project: Project, qlStatement: PsiElement) {
    val editor = FileEditorManager.getInstance(project).selectedTextEditor
    PersistenceConsoleProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.getRunners(qlStatement, editor).firstOrNull() }?.run()
  }
}

internal fun getQlStatementFromMethod(project: Project, uMethod: UMethod): PsiElement? =
  SpringDataRunJpqlUtils.getOrCreateQLStatement(uMethod)

/** The marker's related item: running the statement in a console. */
internal class SpringDataRunJpqlLineMarkerProviderMarkerInfoClosure1x2x1(private val qlStatement: PsiElement,
                                                                         private val project: Project) : GotoRelatedItem(qlStatement) {
  override fun navigate() {
    SpringDataRunJpqlUtils.openDBConsole(project, qlStatement)
  }
}
