/*
 * Builds Exasol variable declarations and assignments by parsing text wrapped in a throwaway
 * function, then pulling the wanted PSI node out of it. The declaration holds only name and type;
 * the value is assigned in a separate `name := text` statement. Declarations are inserted just
 * before the block they serve, each with its own semicolon and a line break before it.
 */
package com.intellij.sql.dialects.exasol.refactoring

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.dialects.exasol.ExaDialect
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlVariableDefinition
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.sql.refactoring.SqlExtractVariableHelper

object ExaExtractVariableHelper : SqlExtractVariableHelper(ExaDialect) {
  override fun isTypeStrict() = true

  override fun createDeclaration(project: Project, name: String, type: DataType, expressionText: String): PsiElement? {
    val statement = createBuilder(project).identifier(name, ObjectKind.VARIABLE).space().type(type).statement
    // A bare declaration does not parse on its own, so it goes in the declaration part of a dummy
    // function, between AS and BEGIN; the first SqlVariableDefinition child is returned, or null
    // if parsing yields nothing.
    val statementText = "create function foo() as $statement; begin end"
    val dummyFunction = SqlPsiElementFactory.createStatementFromText(statementText, dialect, project, null)
    return PsiTreeUtil.getChildOfType(dummyFunction, SqlVariableDefinition::class.java)
  }

  override fun createInitializerDeclaration(project: Project, name: String, text: String): PsiElement? {
    val initText = createBuilder(project).identifier(name, ObjectKind.VARIABLE).space().symbol(":=").space().plain(text).statement
    val statementText = "create function foo() as begin $initText; end"
    val dummyFunction = SqlPsiElementFactory.createStatementFromText(statementText, dialect, project, null)
    // The assignment is parsed inside the function body; the first SqlStatement under the
    // function's last child is returned.
    return PsiTreeUtil.getChildOfType(dummyFunction?.lastChild, SqlStatement::class.java)
  }

  override fun addDeclaration(declaration: PsiElement, block: PsiElement, anchor: PsiElement): PsiElement? {
    val parent = block.parent
    // The declaration is added to the block's parent, before the block, and not inside the block.
    val addedVar = parent.addBefore(declaration, block)
    val semi = SqlPsiElementFactory.createLeafFromText(declaration.project, dialect, ";")
    // The semicolon goes right after the copy that was added, not after the original declaration.
    parent.addAfter(semi, addedVar)
    // The line break goes before the declaration, so it begins on a fresh line after whatever came
    // before it.
    parent.addBefore(SqlPsiElementFactory.newLine(block.project), addedVar)
    return addedVar
  }
}
