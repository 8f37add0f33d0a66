/*
 * Builds PSI for SQL text with regular expressions instead of a parser. createStatementFromText
 * first tries ROUTINE: on a match the head through AS becomes a leaf, the declarations are split
 * at ';' into VariableDefinition nodes, and the body is split into Statement nodes inside an
 * SQL_BLOCK. Without a match the whole text becomes one node. In both cases definition() turns
 * CREATE PROCEDURE, PROC, FUNCTION, TRIGGER or VIEW text into a named Routine, Trigger or View,
 * and other text becomes a plain Statement.
 */
package com.intellij.sql.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PsiObject
import com.intellij.sql.psi.SqlCreateProcedureStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlCreateViewStatement
import com.intellij.util.containers.JBIterable
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.SqlVariableDefinition

// The PSI of SQL text, in its plainest shape: statements parted by ';'; a routine's variable definitions
// (after AS) and its BEGIN ... END block of statements
object SqlPsiElementFactory {
  /**
   * Case-insensitive, with '.' crossing lines. The head stops at the first word AS, and the body
   * is greedy, so END is the last such word: "create procedure p as declare x int; begin select 1;
   * end" gives head "create procedure p as ", declarations "declare x int; ", body " select 1; "
   * and end "end".
   */
  private val ROUTINE = Regex("(?is)(.*?\\bas\\s+)(.*?)(\\bbegin\\b)(.*)(\\bend\\b.*)")
  /**
   * Runs of non-';' text alternate with single ';', so the pieces cover the text exactly: "a; b;"
   * gives "a", ";", " b", ";".
   */
  private val PIECES = Regex("[^;]+|;")

  private class Statement(text: String?, vararg children: PsiElement) : CompositePsiElement(IElementType("SQL_STATEMENT", null), text, *children), SqlStatement
  private class VariableDefinition(text: String) : CompositePsiElement(IElementType("SQL_VARIABLE_DEFINITION", null), text), SqlVariableDefinition

  /**
   * Implements PsiFile only, not com.intellij.sql.psi.SqlFile, so getSqlDialect and
   * SqlImplUtil.getDataSources called on it find no SQL file. It has no directory and is its own
   * containing file.
   */
  private class SqlFile(private val project: Project?, dialect: SqlLanguageDialect?, statement: PsiElement)
    : CompositePsiElement(IElementType("SQL_FILE", dialect), null, statement), PsiFile {
    override fun getProject() = project
    override fun getParent(): PsiDirectory? = null
    override fun getContainingFile() = this
  }

  // a definition: CREATE [OR REPLACE] PROCEDURE|PROC|FUNCTION|TRIGGER|VIEW name
  private val DEFINITION = Regex("(?is)\\s*create\\s+(?:or\\s+replace\\s+)?(procedure|proc|function|trigger|view)\\s+([^\\s(]+).*")

  private abstract class Definition(text: String?, private val name: String, private val kind: ObjectKind, children: Array<out PsiElement>) :
    CompositePsiElement(IElementType("SQL_CREATE_STATEMENT", null), text, *children), SqlStatement, PsiObject {
    override fun getName(): String = name
    override fun getKind(): ObjectKind = kind
    override fun getDasParent(): DasObject? = null
    override fun getDasChildren(kind: ObjectKind?): JBIterable<DasObject> = JBIterable.empty()
  }

  private class Routine(text: String?, name: String, children: Array<out PsiElement>) : Definition(text, name, ObjectKind.ROUTINE, children), SqlCreateProcedureStatement
  private class Trigger(text: String?, name: String, children: Array<out PsiElement>) : Definition(text, name, ObjectKind.TRIGGER, children), SqlCreateTriggerStatement
  private class View(text: String?, name: String, children: Array<out PsiElement>) : Definition(text, name, ObjectKind.VIEW, children), SqlCreateViewStatement

  /** The statement made of [children] (its text when there are none) if [text] defines an object. */
  private fun definition(text: String, vararg children: PsiElement): SqlStatement? {
    val m = DEFINITION.matchEntire(text) ?: return null
    // Keeps the last dot-separated part of the name and strips quotes and brackets at its ends:
    // "[dbo].[p1]" gives "p1".
    val name = m.groupValues[2].split('.').last().trim('"', '[', ']')
    val own = if (children.isEmpty()) text else null
    return when (m.groupValues[1].lowercase()) {
      "trigger" -> Trigger(own, name, children)
      "view" -> View(own, name, children)
      else -> Routine(own, name, children)
    }
  }

  private fun leaf(text: String) = CompositePsiElement(IElementType("SQL_TOKEN", null), text)

  private fun split(text: String, create: (String) -> PsiElement): List<PsiElement> = PIECES.findAll(text).flatMap {
    val piece = it.value
    val trimmed = piece.trim()
    // A ';' or blank piece stays one leaf. Any other piece is parted into its leading blanks, a
    // node for the trimmed text and its trailing blanks, with empty leaves dropped, so " select 1"
    // gives leaf " " and a node for "select 1".
    if (piece == ";" || trimmed.isEmpty()) listOf(leaf(piece))
    else listOf(leaf(piece.substringBefore(trimmed)), create(trimmed), leaf(piece.substringAfterLast(trimmed))).filter { e -> e.text.isNotEmpty() }
  }.toList()

  fun createStatementFromText(text: String, dialect: SqlLanguageDialect?, project: Project?, context: PsiElement?): SqlStatement? {
    // Without AS ... BEGIN ... END the whole text becomes one childless definition or statement,
    // so this path never gives null.
    val m = ROUTINE.matchEntire(text) ?: return definition(text) ?: Statement(text)
    val (head, declarations, begin, body, end) = m.destructured
    val block = CompositePsiElement(IElementType("SQL_BLOCK", null), null, leaf(begin), *split(body) { Statement(it) }.toTypedArray(), leaf(end))
    val children = arrayOf(leaf(head), *split(declarations) { VariableDefinition(it) }.toTypedArray(), block)
    // The whole text, not just the head, is matched against DEFINITION, so an anonymous block
    // becomes a plain Statement with the same children.
    return definition(text, *children) ?: Statement(null, *children)
  }

  fun createLeafFromText(project: Project?, dialect: SqlLanguageDialect?, text: String): PsiElement = leaf(text)

  fun newLine(project: Project?): PsiElement = leaf("\n")

  fun createROFileFromText(text: String, dialect: SqlLanguageDialect?, project: Project?, context: PsiElement?): PsiFile =
    SqlFile(project, dialect, createStatementFromText(text, dialect, project, context)!!)
}
