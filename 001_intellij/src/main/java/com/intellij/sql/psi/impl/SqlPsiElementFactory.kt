package com.intellij.sql.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlVariableDefinition

// The PSI of SQL text, in its plainest shape: statements parted by ';'; a routine's variable definitions
// (after AS) and its BEGIN ... END block of statements
object SqlPsiElementFactory {
  private val ROUTINE = Regex("(?is)(.*?\\bas\\s+)(.*?)(\\bbegin\\b)(.*)(\\bend\\b.*)")
  private val PIECES = Regex("[^;]+|;")

  private class Statement(text: String?, vararg children: PsiElement) : CompositePsiElement(IElementType("SQL_STATEMENT", null), text, *children), SqlStatement
  private class VariableDefinition(text: String) : CompositePsiElement(IElementType("SQL_VARIABLE_DEFINITION", null), text), SqlVariableDefinition

  private class SqlFile(private val project: Project?, dialect: SqlLanguageDialect?, statement: PsiElement)
    : CompositePsiElement(IElementType("SQL_FILE", dialect), null, statement), PsiFile {
    override fun getProject() = project
    override fun getParent(): PsiDirectory? = null
    override fun getContainingFile() = this
  }

  private fun leaf(text: String) = CompositePsiElement(IElementType("SQL_TOKEN", null), text)

  private fun split(text: String, create: (String) -> PsiElement): List<PsiElement> = PIECES.findAll(text).flatMap {
    val piece = it.value
    val trimmed = piece.trim()
    if (piece == ";" || trimmed.isEmpty()) listOf(leaf(piece))
    else listOf(leaf(piece.substringBefore(trimmed)), create(trimmed), leaf(piece.substringAfterLast(trimmed))).filter { e -> e.text.isNotEmpty() }
  }.toList()

  fun createStatementFromText(text: String, dialect: SqlLanguageDialect?, project: Project?, context: PsiElement?): SqlStatement? {
    val m = ROUTINE.matchEntire(text) ?: return Statement(text)
    val (head, declarations, begin, body, end) = m.destructured
    val block = CompositePsiElement(IElementType("SQL_BLOCK", null), null, leaf(begin), *split(body) { Statement(it) }.toTypedArray(), leaf(end))
    return Statement(null, leaf(head), *split(declarations) { VariableDefinition(it) }.toTypedArray(), block)
  }

  fun createLeafFromText(project: Project?, dialect: SqlLanguageDialect?, text: String): PsiElement = leaf(text)

  fun newLine(project: Project?): PsiElement = leaf("\n")

  fun createROFileFromText(text: String, dialect: SqlLanguageDialect?, project: Project?, context: PsiElement?): PsiFile =
    SqlFile(project, dialect, createStatementFromText(text, dialect, project, context)!!)
}
