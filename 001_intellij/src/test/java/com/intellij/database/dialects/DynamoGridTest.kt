/*
 * Looks up the DynamoDB dialect, grid helper and grid columns manager factory through their
 * registrations and checks what each gives for DynamoDB. A minimal grid that answers only
 * getColumn is enough for the helper to choose a cell language from each column's type code.
 */
package com.intellij.database.dialects

import com.intellij.database.console.GridColumnsManagerFactory
import com.intellij.database.datagrid.CoreGrid
import com.intellij.database.datagrid.DataConsumer
import com.intellij.database.datagrid.GridColumn
import com.intellij.database.datagrid.GridRow
import com.intellij.database.datagrid.ModelIndex
import com.intellij.database.dialects.base.BaseGridHelper
import com.intellij.database.dialects.dynamo.DynamoDbms
import com.intellij.database.script.MongoJSLanguage
import com.intellij.database.util.DbImplUtilCore
import com.intellij.database.util.DbmsExtension
import com.intellij.database.util.DdlBuilder
import com.intellij.openapi.project.HostProject
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

/** The DynamoDB dialect, grid helper and columns manager as the host finds them. */
class DynamoGridTest {
  @Test
  fun dialectAndGrid() {
    val dialect = DbImplUtilCore.getDatabaseDialect(DynamoDbms.DYNAMO)!!
    assertEquals("Amazon DynamoDB", dialect.displayName)
    assertTrue(dialect.supportsCommonTableExpression())
    // With quoting on, the qualified reference leaves out the db parent and quotes only the table
    // name.
    assertEquals("\"Music\"", DdlBuilder(dialect).quoteIdentifiers(true).qualifiedRef(table("db", "Music")).statement)

    // Per the expected languages, type S gets none while M and l get the MongoDB JS language.
    val columns = listOf(DataConsumer.Column(0, "Artist", "S"), DataConsumer.Column(1, "Info", "M"), DataConsumer.Column(2, "Songs", "l"))
    val grid = object : CoreGrid<GridRow, GridColumn> {
      // Resolves a model column index straight into the columns list.
      override fun getColumn(column: ModelIndex<GridColumn>) = columns[column.value]
    }
    val helper = DbmsExtension<BaseGridHelper>("com.intellij.database.gridHelper").forDbms(DynamoDbms.DYNAMO)!!
    assertEquals(listOf(null, MongoJSLanguage, MongoJSLanguage),
                 columns.indices.map { helper.getCellLanguage(grid, ModelIndex.forRow(grid, 0), ModelIndex.forColumn(grid, it)) })

    val factory = DbmsExtension<GridColumnsManagerFactory>("com.intellij.database.gridColumnsManagerFactory").forDbms(DynamoDbms.DYNAMO)!!
    // The manager is checked by the simple name of its class only.
    assertEquals("DynamoGridColumnsManager", factory.createManager(columns.toTypedArray(), HostProject("p", "/tmp")).javaClass.simpleName)
  }
}
