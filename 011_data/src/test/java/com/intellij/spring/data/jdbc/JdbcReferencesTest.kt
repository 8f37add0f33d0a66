/*
 * Checks that names in Spring Data JDBC mapping annotations resolve against the database model of
 * the project's data source. The test builds a small schema from Db, Table and Column nodes and
 * makes it the only data source. It then asks the reference providers for the one reference on
 * each annotation literal and checks its target, its completion variants and its message when
 * nothing matches. The finally block puts the project's earlier data sources back.
 */
package com.intellij.spring.data.jdbc

import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbTable
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.text.MessageFormat

// Names in @Table, @Column and @MappedCollection refer to the tables and columns of the project's data source
class JdbcReferencesTest {
  /**
   * A node of the schema tree: each node adds itself to its parent's children when built, and
   * getDasChildren filters them by kind, with null meaning all kinds.
   */
  private open class Db(private val name: String, private val kind: ObjectKind, private val parent: Db?) : DbElement {
    val children = mutableListOf<DasObject>()
    init { parent?.children?.add(this) }
    override fun getName() = name
    override fun getKind() = kind
    override fun getDasParent() = parent
    override fun getDasChildren(kind: ObjectKind?): JBIterable<DasObject> = JBIterable.from(children.filter { kind == null || it.kind == kind })
  }

  /**
   * A table whose columns are made from the names given, in that order.
   */
  private class Table(name: String, schema: Db, vararg columns: String) : Db(name, ObjectKind.TABLE, schema), DbTable {
    init { columns.forEach { Column(it, this) } }
  }

  private class Column(name: String, table: Db) : Db(name, ObjectKind.COLUMN, table), DbColumn

  @Test
  fun namesResolveToTablesAndColumns() {
    val rel = "org.springframework.data.relational.core.mapping."
    // The literals are made first so the same instances can be passed to ref() later; placed_at
    // names a column the orders table lacks.
    val (orders, placed, unknown, idColumn, keyColumn) = listOf("orders", "placed_on", "placed_at", "order_ref", "idx").map { HostPsiLiteral(it) }
    TestPsi.springData()
    val line = cls("com.acme.ref.OrderLine", false, anno(rel + "Table"))
    val order = cls("com.acme.ref.Order", false, anno(rel + "Table", "value" to orders))
    order.field("placed", type("java.time.LocalDate"), anno(rel + "Column", "value" to placed))
    order.field("shipped", type("java.time.LocalDate"), anno(rel + "Column", "value" to unknown))
    order.field("lines", type(type("java.util.List").resolve()!!, type(line)),
                anno(rel + "MappedCollection", "idColumn" to idColumn, "keyColumn" to keyColumn))

    val model = DasModel(Dbms.H2)
    // One schema, public, is the model's root child; both tables are added under it.
    val public = Db("public", ObjectKind.SCHEMA, null).also { model.children += it }
    Table("orders", public, "id", "placed_on")
    Table("order_line", public, "order_ref", "idx", "product")
    val sources = DataSourceStorage.getProjectStorage(TestPsi.project).dataSources
    // Copies the existing sources before clearing, because the list itself belongs to the project
    // and is refilled in finally.
    val others = sources.toList()
    sources.clear()
    sources += LocalDataSource.create("shop", "org.h2.Driver", "jdbc:h2:mem:shop", "sa").also { it.model = model }
    try {
      // single() fails unless exactly one provider reference exists on the literal.
      fun ref(literal: PsiElement) = ReferenceProvidersRegistry.getReferencesFromProviders(literal).single()
      fun variants(literal: PsiElement) = ref(literal).variants.map { (it as LookupElement).lookupString }
      // Each resolved element is printed as parent.name: a table's parent is the schema, a
      // column's its table, and the unknown column gives null.
      assertEquals(listOf("public.orders", "orders.placed_on", "order_line.order_ref", "order_line.idx", null),
                   listOf(orders, placed, idColumn, keyColumn, unknown).map { (ref(it).resolve() as DbElement?)?.let { e -> e.dasParent!!.name + "." + e.name } })
      assertEquals(listOf("orders", "order_line"), variants(orders))
      assertEquals(listOf("id", "placed_on"), variants(placed))
      // keyColumn offers all columns of order_line, the table that Order's lines map to.
      assertEquals(listOf("order_ref", "idx", "product"), variants(keyColumn))
      val missing = ref(unknown) as ORMReferencesUtil.DbElementReference
      assertEquals("Cannot resolve column 'placed_at'", MessageFormat.format(missing.getUnresolvedMessagePattern(), missing.canonicalText))
    }
    finally {
      sources.clear()
      sources += others
    }
  }
}
