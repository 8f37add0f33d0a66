package com.intellij.sql

import com.intellij.database.model.DataType
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import com.intellij.sql.psi.SqlStatement
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.sql.refactoring.SqlExtractVariableHelper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SqlDialectHelpersTest {
  private val project = HostProject("sql", "/tmp")

  /** J46: the Db2 and Exasol extract-variable helpers write and place a variable's declaration and initializer. */
  @Test
  fun extractVariable() {
    val helpers = PluginHost.get().extensions<SqlExtractVariableHelper>("com.intellij.sql.extractVariableHelper")
    val type = DataType("DECIMAL", "(10,2)")
    val written = helpers.map { h ->
      val routine = SqlPsiElementFactory.createStatementFromText("create procedure p() as begin select 1; end", h.dialect, project, null)!!
      val block = routine.lastChild
      val anchor = block.children.first { it is SqlStatement }
      h.addDeclaration(h.createDeclaration(project, "total", type, "a + b")!!, block, anchor)
      listOf(h.dialect.dbms.name, h.isTypeStrict(), h.createInitializerDeclaration(project, "total", "a + b")!!.text, routine.text)
    }
    assertEquals(listOf(listOf("DB2", true, "SET total = a + b", "create procedure p() as begin DECLARE total DECIMAL(10,2);\nselect 1; end"),
                        listOf("EXASOL", true, "total := a + b", "create procedure p() as \ntotal DECIMAL(10,2);begin select 1; end")),
                 written)
  }
}
