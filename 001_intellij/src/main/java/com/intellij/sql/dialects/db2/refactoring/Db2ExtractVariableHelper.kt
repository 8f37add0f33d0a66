/*
 * Extracts an expression into a DB2 variable by building a DECLARE statement for its type and a
 * separate SET statement for its value. Both are placed as statements ahead of the anchor, with
 * the enclosing block ignored.
 */
package com.intellij.sql.dialects.db2.refactoring

import com.intellij.database.model.DataType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.refactoring.SqlExtractVariableHelper
import com.intellij.sql.refactoring.addStatementBefore
import com.intellij.sql.refactoring.createDeclareVariableStatement
import com.intellij.sql.refactoring.createSetStatement

class Db2ExtractVariableHelper(dialect: SqlLanguageDialectEx) : SqlExtractVariableHelper(dialect) {
  /**
   * Returning true means the variable is declared with an explicit data type.
   */
  override fun isTypeStrict() = true

  override fun createDeclaration(project: Project, name: String, type: DataType, expressionText: String): PsiElement? {
    return createDeclareVariableStatement(project, name, type)
  }

  override fun createInitializerDeclaration(project: Project, name: String, text: String): PsiElement? {
    return createSetStatement(project, name, text)
  }

  /**
   * Only the anchor decides the position; block is not used here.
   */
  override fun addDeclaration(declaration: PsiElement, block: PsiElement, anchor: PsiElement): PsiElement? {
    return declaration.addStatementBefore(anchor)
  }
}
