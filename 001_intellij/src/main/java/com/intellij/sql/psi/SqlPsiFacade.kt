package com.intellij.sql.psi

import com.intellij.lang.Language
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.ThreeState

// What running a statement does: whether it leaves the data as it was, and the calls that may change it
class SqlExecutionFlow(val isPure: ThreeState, val effects: List<String>) {
  fun transform(transformer: (SqlExecutionFlow) -> Any?): Any? = transformer(this)
}

// Tells what running the statements of a language does
interface SqlExecutionFlowAnalyzer {
  val language: Language

  fun isAcceptable(element: PsiElement): Boolean

  fun analyze(element: PsiElement): SqlExecutionFlow
}

class SqlPsiFacade(private val project: Project) {
  companion object {
    private val ANALYZERS = ExtensionPointName<SqlExecutionFlowAnalyzer>("com.intellij.sql.executionFlowAnalyzer")

    @JvmStatic
    fun getInstance(project: Project): SqlPsiFacade = project.getService(SqlPsiFacade::class.java)
  }

  fun getExecutionFlowAnalyzer(language: Language): SqlExecutionFlowAnalyzer? = ANALYZERS.extensionList.firstOrNull { it.language == language }
}
