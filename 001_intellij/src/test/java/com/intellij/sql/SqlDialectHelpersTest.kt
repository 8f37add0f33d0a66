/*
 * Exercises two kinds of SQL dialect extension found through the plugin host. The first is the
 * extract-variable helpers, which build a variable declaration and insert it into a procedure. The
 * second is the H2 date/time helper, which lexes, parses and checks a literal. Each test gathers
 * its cases into lists and compares them in one assertion, so a mismatch shows every case at once.
 */
package com.intellij.sql

import com.intellij.database.model.DataType
import com.intellij.ide.plugins.PluginHost
import com.intellij.lang.impl.PsiBuilderImpl
import com.intellij.openapi.project.HostProject
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.elementType
import com.intellij.sql.dialects.dateTime.SqlDateTimeLanguageHelper
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.DATE
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.TIME
import com.intellij.sql.dialects.dateTime.psi.SqlDtCompositeElementType.Companion.TIMESTAMP
import com.intellij.sql.dialects.h2.H2DateTimeLanguageHelper
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.sql.refactoring.SqlExtractVariableHelper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SqlDialectHelpersTest {
  private val project = HostProject("sql", "/tmp")

  /** The Db2 and Exasol extract-variable helpers write and place a variable's declaration and initializer. */
  @Test
  fun extractVariable() {
    // The expected list below depends on the extension order, with Db2 first and Exasol second.
    val helpers = PluginHost.get().extensions<SqlExtractVariableHelper>("com.intellij.sql.extractVariableHelper")
    val type = DataType("DECIMAL", "(10,2)")
    val written = helpers.map { h ->
      val routine = SqlPsiElementFactory.createStatementFromText("create procedure p() as begin select 1; end", h.dialect, project, null)!!
      val block = routine.lastChild
      val anchor = block.children.first { it is SqlStatement }
      // Each helper picks its own place, as the expected texts show: Db2 puts DECLARE inside the
      // block before the anchor, and Exasol puts the declaration before begin.
      h.addDeclaration(h.createDeclaration(project, "total", type, "a + b")!!, block, anchor)
      // Collects the dialect name, type strictness, the initializer text and the whole routine
      // text after the insert.
      listOf(h.dialect.dbms.name, h.isTypeStrict(), h.createInitializerDeclaration(project, "total", "a + b")!!.text, routine.text)
    }
    assertEquals(listOf(listOf("DB2", true, "SET total = a + b", "create procedure p() as begin DECLARE total DECIMAL(10,2);\nselect 1; end"),
                        listOf("EXASOL", true, "total := a + b", "create procedure p() as \ntotal DECIMAL(10,2);begin select 1; end")),
                 written)
  }

  /** H2 date/time literals are parsed by the H2 grammar and their parts checked as H2 allows them. */
  @Test
  fun h2DateTimeLiterals() {
    // There is exactly one date/time helper, and it is the H2 one.
    val helper = PluginHost.get().extensions<SqlDateTimeLanguageHelper>("com.intellij.sql.dateTimeLanguageHelper").single() as H2DateTimeLanguageHelper
    // An empty injection host is all the helper needs here to create its lexer and parser.
    val host = object : PsiLanguageInjectionHost {}
    fun check(root: IElementType, text: String): List<String> {
      // Parses text with the given root type, DATE, TIME or TIMESTAMP.
      val literal = helper.createParser(host).parse(root, PsiBuilderImpl(helper.createLexer(host), text)) as PsiElement
      // The first entry lists the composite parts as TYPE=text, joined by spaces; any problems the
      // helper reports follow it.
      return listOf(literal.children.filter { it.elementType is SqlDtCompositeElementType }.joinToString(" ") { "${it.elementType}=${it.text}" }) +
             helper.getProblems(literal)
    }
    // For the TIME literal, only the fraction is reported and the hour 25 is not; in the TIMESTAMP
    // literal the fraction passes and minute 61 is reported.
    assertEquals(listOf(listOf("YEAR=2024 MONTH=13 DAY_OF_MONTH=02", "MONTH must be between 1 and 12"),
                        listOf("HOUR=25 MINUTE=30 SECOND=00 SECOND_FRACTION=5", "Fractional part is rounded off unless it's a TIMESTAMP literal"),
                        listOf("YEAR=2024 MONTH=01 DAY_OF_MONTH=15 HOUR=10 MINUTE=61 SECOND=00 SECOND_FRACTION=123", "MINUTE must be between 0 and 59"),
                        // a wrong delimiter: the code's own error, and the parts after it still read
                        listOf("YEAR=2024 MONTH=01 DAY_OF_MONTH=02", "'-' expected")),
                 listOf(check(DATE, "2024-13-02"), check(TIME, "25:30:00.5"), check(TIMESTAMP, "2024-01-15 10:61:00.123"), check(DATE, "2024/01-02")))
  }
}
