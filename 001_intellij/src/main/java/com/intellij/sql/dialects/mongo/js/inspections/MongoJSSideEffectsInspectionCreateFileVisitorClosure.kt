/*
 * Warns about code that may have side effects when it runs in a console whose data source is
 * read-only. Every element visited first needs an execution-flow analyzer for its language and a
 * valid console with a read-only data source. The analyzer must also accept the element. The
 * analysis result is then turned into a message by the shared SQL transformer. The warning carries
 * a fix that makes that data source writable.
 */
package com.intellij.sql.dialects.mongo.js.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.database.console.JdbcConsoleProviderCore
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiRecursiveElementVisitor
import com.intellij.sql.inspections.SqlSideEffectsInspection
import com.intellij.sql.psi.SqlPsiFacade
import com.intellij.util.ThreeState

internal class MongoJSSideEffectsInspectionCreateFileVisitorClosure(private val results: MutableList<ProblemDescriptor>,
                                                                    private val manager: InspectionManager,
                                                                    private val isOnTheFly: Boolean) : PsiRecursiveElementVisitor() {
  override fun visitElement(element: PsiElement) {
    super.visitElement(element)

    // The analyzer is looked up per element language, so elements in languages without one are
    // skipped.
    val analyzer = SqlPsiFacade.getInstance(element.project).getExecutionFlowAnalyzer(element.language) ?: return

    val console = JdbcConsoleProviderCore.getValidConsole(element.project, element.containingFile.virtualFile)
    val dataSource = console?.dataSource
    // These cheap checks come before analyze, so the flow analysis runs only where a warning could
    // actually be shown.
    if (dataSource == null || !dataSource.isReadOnly || !analyzer.isAcceptable(element)) return

    val flow = analyzer.analyze(element)
    // Only a definite YES counts as pure; both NO and UNSURE continue to the report.
    if (flow.isPure == ThreeState.YES) return
    // A null message from the transformer means there is nothing to report.
    val message = flow.transform(SqlSideEffectsInspection.TRANSFORMER) as String? ?: return
    results.add(manager.createProblemDescriptor(
                  element,
                  message,
                  true,
                  ProblemHighlightType.WEAK_WARNING,
                  isOnTheFly,
                  SqlSideEffectsInspection.MakeDataSourceWritable(dataSource)))
  }
}
