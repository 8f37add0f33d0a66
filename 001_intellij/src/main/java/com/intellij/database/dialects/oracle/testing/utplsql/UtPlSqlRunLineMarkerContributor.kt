/*
 * Puts a "Run Test" gutter marker on Oracle SQL: getTest accepts a suite path, or the leading leaf
 * of the name of a definition that passes the utPLSQL checks, and getInfo builds the marker from
 * what it returns.
 */
package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.psi.DbRoutine
import com.intellij.execution.lineMarker.ExecutorAction
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.SqlNavigationUtils
import com.intellij.sql.psi.SqlDefinition
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.impl.getSqlDialect

class UtPlSqlRunLineMarkerContributor : RunLineMarkerContributor() {
  /**
   * Database routines get the Run icon; any other result, such as a suite path, gets Run_run.
   */
  override fun getInfo(element: PsiElement): Info? { return getTest(element)?.let { Info(if (it is DbRoutine) AllIcons.RunConfigurations.TestState.Run else AllIcons.RunConfigurations.TestState.Run_run, ExecutorAction.getActions()) { "Run Test" } } }

  private fun getTest(element: PsiElement): PsiElement? {
    if (isSuitePath(element)) return element
    // Only the first child of an identifier qualifies, so each name gets at most one marker.
    if (element.parent !is SqlIdentifier || element != element.parent.firstChild) return null
    val ref = PsiTreeUtil.getTopmostParentOfType(element.parent, SqlReferenceExpression::class.java)
    val definition = ref?.parent
    if (definition !is SqlDefinition) return null
    if (!isTestable(definition)) return null
    // Rejects references inside a definition that are not its name.
    if (definition.getNameElement() != ref) return null
    if (!definition.getSqlDialect().dbms.isOracle) return null
    val file = definition.containingFile
    // With no containing file, the utPLSQL check is skipped.
    if (file != null && !isUtPlSqlActive(file)) return null
    // Only the first related database element is checked, and it is returned only if isTest
    // accepts it.
    return SqlNavigationUtils.findRelatedDbElements(definition, true).first()?.takeIf { isTest(it) }
  }
}
