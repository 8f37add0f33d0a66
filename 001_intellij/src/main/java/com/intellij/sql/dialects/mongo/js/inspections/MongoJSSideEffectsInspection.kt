/*
 * Two parts for shell scripts: an inspection whose visitor comes from a closure class handed the
 * result list, and an execution flow analyzer that judges a call by the method it resolves to.
 * Pure methods give ThreeState.YES with no names, and any other resolved method gives
 * ThreeState.NO with that method's name.
 */
package com.intellij.sql.dialects.mongo.js.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.mongo.js.MongoJSLanguage
import com.intellij.sql.dialects.mongo.js.psi.MongoJSCallExpression
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReferenceExpression
import com.intellij.sql.dialects.mongo.js.psi.resolve.getMongoHelper
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSMethod
import com.intellij.sql.psi.SqlExecutionFlow
import com.intellij.sql.psi.SqlExecutionFlowAnalyzer
import com.intellij.util.ThreeState

// Calls that may change data, in a console of a read-only data source
class MongoJSSideEffectsInspection : MongoJSInspectionBase() {
  override fun createFileVisitor(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean, results: MutableList<ProblemDescriptor>): PsiElementVisitor =
    MongoJSSideEffectsInspectionCreateFileVisitorClosure(results, manager, isOnTheFly)
}

// A shell call changes no data when the method it calls is pure
class MongoJSExecutionFlowAnalyzer : SqlExecutionFlowAnalyzer {
  override val language = MongoJSLanguage

  /**
   * Null unless the element is a call whose method expression is a reference that the Mongo helper
   * resolves to a MongoJSMethod; a call on any other expression, or one resolving to something
   * else, gives null.
   */
  private fun method(element: PsiElement) = ((element as? MongoJSCallExpression)?.methodExpression as? MongoJSReferenceExpression)
    ?.let { it.getMongoHelper()?.resolveSymbol(it) } as? MongoJSMethod

  /**
   * analyze depends on this: its !! throws unless isAcceptable returned true for the same element.
   */
  override fun isAcceptable(element: PsiElement) = method(element) != null

  override fun analyze(element: PsiElement): SqlExecutionFlow {
    val method = method(element)!!
    return if (method.isPure) SqlExecutionFlow(ThreeState.YES, emptyList()) else SqlExecutionFlow(ThreeState.NO, listOf(method.name))
  }
}
