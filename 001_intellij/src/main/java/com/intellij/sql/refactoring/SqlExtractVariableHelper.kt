/*
 * Lets each SQL dialect carry out Extract Variable: subclasses build a declaration and an
 * initializer and insert the declaration before an anchor. The top-level helpers write DECLARE and
 * SET text with DdlBuilder and parse it through SqlPsiElementFactory with no dialect, and
 * addStatementBefore does the insertion.
 */
package com.intellij.sql.refactoring

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.util.DdlBuilder
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.impl.SqlPsiElementFactory

// Extract variable in one dialect: writes the variable's declaration and its initializer and puts them in the code
abstract class SqlExtractVariableHelper(val dialect: SqlLanguageDialectEx) {
  open fun isTypeStrict() = false

  abstract fun createDeclaration(project: Project, name: String, type: DataType, expressionText: String): PsiElement?

  abstract fun createInitializerDeclaration(project: Project, name: String, text: String): PsiElement?

  abstract fun addDeclaration(declaration: PsiElement, block: PsiElement, anchor: PsiElement): PsiElement?

  protected fun createBuilder(project: Project) = DdlBuilder()
}

fun createDeclareVariableStatement(project: Project, name: String, type: DataType): PsiElement? =
  SqlPsiElementFactory.createStatementFromText(
    DdlBuilder().keyword("DECLARE").space().identifier(name, ObjectKind.VARIABLE).space().type(type).statement, null, project, null)

/**
 * Writes "SET name = text" with the text copied as is, so it must already be valid SQL.
 */
fun createSetStatement(project: Project, name: String, text: String): PsiElement? =
  SqlPsiElementFactory.createStatementFromText(
    DdlBuilder().keyword("SET").space().identifier(name, ObjectKind.VARIABLE).space().symbol("=").space().plain(text).statement, null, project, null)

// Puts this statement before the anchor statement, ended by ';' and a line break
fun PsiElement.addStatementBefore(anchor: PsiElement): PsiElement? {
  val parent = anchor.parent
  // addBefore may add a copy, so the separator goes after the returned element, and that element,
  // not the leaf of ';' and a line break, is returned.
  val added = parent.addBefore(this, anchor)
  parent.addAfter(SqlPsiElementFactory.createLeafFromText(project, null, ";\n"), added)
  return added
}
