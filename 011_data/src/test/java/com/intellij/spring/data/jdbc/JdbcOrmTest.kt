/*
 * Tests the Spring Data JDBC ORM framework on one shared model: entities found from annotated
 * classes, their table, column and join names, entity tree nodes, attribute source written back
 * into a class, gutter markers, and the diff model that drives a Liquibase change log. Each test
 * calls model() first, which registers the base types and the sample classes and then looks up
 * each entity through the framework's OrmSearcher. The later assertions depend on the order in
 * which fields are declared there.
 */
package com.intellij.spring.data.jdbc

import com.intellij.psi.impl.HostPsiClass
import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.psi.impl.HostPsiMember
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.java.ultimate.icons.JavaUltimateIcons
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute.Cardinality
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.IdGeneratedStrategy
import com.intellij.jpa.jpb.model.orm.ep.OrmEntityWriter
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.liquibase.common.DatatypeJavaType
import com.intellij.liquibase.common.JavaType
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.LiquibaseGenerationContext
import com.intellij.liquibase.common.orm.OrmDiffModelProvider
import com.intellij.psi.PsiTypes
import com.intellij.spring.data.TestPsi
import com.intellij.spring.data.TestPsi.anno
import com.intellij.spring.data.TestPsi.cls
import com.intellij.spring.data.TestPsi.type
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import liquibase.diff.DiffGeneratorFactory
import liquibase.diff.compare.CompareControl
import liquibase.diff.output.DiffOutputControl
import liquibase.diff.output.changelog.DiffToChangeLog
import liquibase.serializer.core.xml.XMLChangeLogSerializer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.sql.DriverManager

// Spring Data JDBC entities mapped to tables and columns, and the Liquibase diff model made from them
class JdbcOrmTest {
  private val project = TestPsi.project
  private val rel = "org.springframework.data.relational.core.mapping."
  private val id = anno("org.springframework.data.annotation.Id")
  private fun lit(value: String) = HostPsiLiteral(value)

  // orders refer to a customer, hold lines, an invoice and an embedded address; money is written as text
  private fun model(): Map<String, OrmEntity> {
    // Registers Iterable, Collection, List and the repository types, so List can be found by name
    // further down.
    TestPsi.springData()
    TestPsi.module
    cls(rel + "Table")
    val long = type("java.lang.Long")
    val string = type("java.lang.String")
    // Customer's @Table has no value, so its table name is derived from the class name: the test
    // expects "customer".
    val customer = cls("com.acme.jdbc.Customer", false, anno(rel + "Table"))
    customer.field("id", long, id)
    customer.field("fullName", string)
    // OrderLine has @Table without a value and no @Id; its expected table name is "order_line",
    // the class name split at its case boundary.
    val line = cls("com.acme.jdbc.OrderLine", false, anno(rel + "Table"))
    line.field("product", string)
    line.field("quantity", PsiTypes.intType())
    // Invoice names its table explicitly as "invoice".
    val invoice = cls("com.acme.jdbc.Invoice", false, anno(rel + "Table", "value" to lit("invoice")))
    invoice.field("id", long, id)
    // Address carries no @Table and is not looked up as an entity; Order embeds it with a column
    // prefix.
    cls("com.acme.jdbc.Address").field("city", string)
    cls("org.springframework.data.convert.WritingConverter")
    val money = cls("com.acme.jdbc.Money")
    // A converter that writes Money as String; with it, the total column of Order is expected as
    // VARCHAR in the change log.
    cls("com.acme.jdbc.MoneyWriter", false, anno("org.springframework.data.convert.WritingConverter"))
      .method("convert", string, "money" to type(money))
    // AggregateReference<Customer, Long> lets Order refer to a Customer by its id rather than hold
    // it.
    val ref = cls("org.springframework.data.jdbc.core.mapping.AggregateReference", true, typeParams = listOf("T", "ID"))
    val order = cls("com.acme.jdbc.Order", false, anno(rel + "Table", "value" to lit("orders")))
    order.field("id", long, id)
    // The @Column value overrides the derived column name: placed becomes placed_on.
    order.field("placed", type("java.time.LocalDate"), anno(rel + "Column", "value" to lit("placed_on")))
    order.field("total", type(money))
    order.field("customer", type(ref, type(customer), long))
    // The @MappedCollection attributes name the column in order_line that points back to orders
    // (order_ref) and the list index column (idx).
    order.field("lines", type(project.findClass("java.util.List")!!, type(line)),
                anno(rel + "MappedCollection", "idColumn" to lit("order_ref"), "keyColumn" to lit("idx")))
    order.field("invoice", type(invoice))
    // @Embedded with the prefix ship_ flattens Address.city into Order's column ship_city.
    order.field("shipTo", type("com.acme.jdbc.Address"), anno(rel + "Embedded", "prefix" to lit("ship_")))
    val searcher = OrmSearcher.getForFramework(SpringDataJdbcOrmFramework)
    // Keys are simple class names; findEntityForClass must find an entity for each of the four
    // classes, or !! throws.
    return listOf(order, customer, line, invoice).associate { it.name!! to searcher.findEntityForClass(it)!! }
  }

  @Test
  fun entitiesMapToTablesColumnsAndNodes() {
    val e = model()
    val mapping = OrmMappingProvider.getForFramework(SpringDataJdbcOrmFramework)
    // Column names of one entity, in attribute order, as mapped for H2.
    fun columns(name: String) = mapping.getColumnAttributes(project, e[name]!!, DbType.H2).map { mapping.getColumnName(it, e[name]) }
    // The map keeps insertion order, so table names follow order, customer, line, invoice.
    assertEquals(listOf("orders", "customer", "order_line", "invoice"), e.values.map { mapping.getTableName(it) })
    // lines and invoice give Order no column of its own, customer does as a reference by id, and
    // the embedded address adds ship_city.
    assertEquals(listOf("id", "placed_on", "total", "customer", "ship_city"), columns("Order"))
    // OrderLine's columns end with the back reference and key column declared by Order's
    // @MappedCollection.
    assertEquals(listOf("product", "quantity", "order_ref", "idx"), columns("OrderLine"))
    // Invoice has no field pointing to Order, yet gets a column named orders, after the owning
    // table of the one-to-one relation.
    assertEquals(listOf("id", "orders"), columns("Invoice"))
    val orderAttributes = e["Order"]!!.attributes.associateBy { it.name }
    // Each pair names the table that holds the join and its join column: lines joins through
    // order_line.order_ref, customer through customer.id, invoice through invoice.orders.
    assertEquals("order_line" to "order_ref", mapping.getNavigationTableAndColumnNames(orderAttributes["lines"]!!, e["Order"], null, null))
    assertEquals("customer" to "id", mapping.getNavigationTableAndColumnNames(orderAttributes["customer"]!!, e["Order"], null, null))
    assertEquals("invoice" to "orders", mapping.getNavigationTableAndColumnNames(orderAttributes["invoice"]!!, e["Order"], null, null))

    // The node provider registered for this framework; single() fails if there is none or more
    // than one.
    val node = OrmNodeProvider.EP_NAME.extensionList.single { it.framework == SpringDataJdbcOrmFramework }
      .createEntityNode(project, OrmUnitsProvider.getForFramework(SpringDataJdbcOrmFramework).getUnits(project).single(), e["Customer"]!!)
    // Tree children follow the declared fields of Customer.
    assertEquals(listOf("id", "fullName"), node.children.map { it.presentation.presentableText })

    // The writer turns attribute models into field source text; Shipment records what was added.
    val writer = OrmEntityWriter.EP_NAME.extensionList.single { it.framework == SpringDataJdbcOrmFramework }
    val customer = EntityModel().apply {
      name = "Customer"; className = "Customer"; packageName = "com.acme.jdbc"
      attributes = listOf(EntityAttributeModel().apply { name = "id"; isId = true; type = Datatypes.BasicDatatype.Long; column = "id" })
    }
    val shipment = cls("com.acme.jdbc.Shipment")
    // A many-to-one attribute is expected as an AggregateReference field with its column, a
    // one-to-many list as @MappedCollection, and a plain string as @Column.
    writer.addAttributes(customer, shipment, listOf(
      EntityAttributeModel().apply { name = "customer"; cardinality = Cardinality.MANY_TO_ONE; column = "customer_id"; type = customer },
      EntityAttributeModel().apply {
        name = "lines"; cardinality = Cardinality.ONE_TO_MANY; collectionType = Datatypes.CollectionDatatype.List; type = customer
        // joinColumns maps shipment_ref to id; the expected output puts shipment_ref in idColumn
        // and id in keyColumn.
        joinColumns["shipment_ref"] = "id"
      },
      EntityAttributeModel().apply { name = "code"; type = Datatypes.BasicDatatype.String; column = "code" }), null)
    assertEquals(listOf("@${rel}Column(\"customer_id\")\nprivate org.springframework.data.jdbc.core.mapping.AggregateReference<com.acme.jdbc.Customer, java.lang.Long> customer;",
                        "@${rel}MappedCollection(idColumn = \"shipment_ref\", keyColumn = \"id\")\nprivate java.util.List<com.acme.jdbc.Customer> lines;",
                        "@${rel}Column(\"code\")\nprivate java.lang.String code;"), shipment.added)

    // Twice declares two @Id fields, which the mapping is expected to reject.
    val twoIds = cls("com.acme.jdbc.Twice", false, anno(rel + "Table")).apply { field("a", type("java.lang.Long"), id); field("b", type("java.lang.Long"), id) }
    val error = assertThrows(IllegalArgumentException::class.java) { mapping.getIdAttributes(project, OrmSearcher.getForFramework(SpringDataJdbcOrmFramework).findEntityForClass(twoIds)!!) }
    // The message holds the class name and the count found, here 2, against the allowed 1.
    assertEquals("Entity Twice has 2 > 1 id attributes", error.message)
  }

  @Test
  fun diffModelMakesLiquibaseChangeLog() {
    val e = model()
    // The same provider serves as diff model and as mapping provider; the cast fails if it
    // implements only the first.
    val diffModel = OrmDiffModelProvider.findForFramework(SpringDataJdbcOrmFramework)!!
    val mapping = diffModel as OrmMappingProvider
    // MySQL is the main database type for the context, though the tables are created in H2 below.
    val context = LiquibaseGenerationContext(project, SpringDataJdbcOrmFramework, "data", mainDbType = DbType.MYSQL)
    val orderId = e["Order"]!!.attributes.first { it.isId }
    // For the Order id, passing true is expected to give IDENTITY and false SEQUENCE.
    assertEquals(listOf(IdGeneratedStrategy.IDENTITY, IdGeneratedStrategy.SEQUENCE),
                 listOf(true, false).map { diffModel.getIdGenerationStrategy(orderId, it) })

    // Maps the diff model's Java types to H2 column types for the test's own DDL; a type missing
    // from the map makes !! throw, so every attribute type of the model must be listed. String
    // length comes from the datatype, e.g. VARCHAR(255) for total.
    fun sqlType(t: JavaType) = (t as DatatypeJavaType).let { j ->
      mapOf("java.lang.String" to "VARCHAR(${j.length})", "java.lang.Long" to "BIGINT", "int" to "INT", "java.time.LocalDate" to "DATE")[j.datatype.fqn]!!
    }
    // Builds per entity a CREATE TABLE with primary key and NOT NULL from the diff model, then its
    // unique constraints; all foreign keys come after every table, so each referenced table exists
    // when its key is added.
    val ddl = e.values.flatMap { entity ->
      val table = mapping.getTableName(entity)!!
      val columns = mapping.getColumnAttributes(project, entity, context.mainDbType).map {
        "${mapping.getColumnName(it, entity)} ${sqlType(diffModel.getJavaType(context, entity, it))}" +
        (if (it.isId) " PRIMARY KEY" else "") + (if (diffModel.isNotNull(it)) " NOT NULL" else "")
      }
      listOf("CREATE TABLE $table (${columns.joinToString()})") +
      diffModel.getUniqueConstraints(context, table, entity, e.values.toList())
        .map { "ALTER TABLE $table ADD CONSTRAINT ${it.name} UNIQUE (${it.columns.joinToString()})" }
    } + e.values.flatMap { diffModel.getForeignKeys(context, it) }.map {
      "ALTER TABLE ${it.foreignKeyTable.name} ADD CONSTRAINT ${it.name} FOREIGN KEY (${it.foreignKeyColumns.joinToString()}) " +
      "REFERENCES ${it.primaryKeyTable.name} (${it.primaryKeyColumns.joinToString()})"
    }
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
    // Liquibase can open it again by name.
    DriverManager.getConnection("jdbc:h2:mem:jdbcmodel;DB_CLOSE_DELAY=-1").use { c -> ddl.forEach { c.createStatement().execute(it) } }
    val manager = LiquibaseCommandManager.getInstance(project)
    fun db(name: String) = manager.createDatabase(H2DbProperties().apply { url = "jdbc:h2:mem:$name;DB_CLOSE_DELAY=-1" }, null, true).first
    // Compares the filled database with an empty one, so every object of the model shows up as a
    // difference to create.
    val diff = DiffGeneratorFactory.getInstance().compare(db("jdbcmodel"), db("jdbcempty"), CompareControl())
    val changeLog = ByteArrayOutputStream().also { DiffToChangeLog(diff, DiffOutputControl()).print(PrintStream(it), XMLChangeLogSerializer()) }.toString()

    // Expected parts: total written as VARCHAR(255) through the converter, foreign keys for
    // customer, order lines and invoice, and a unique constraint on invoice.orders.
    for (part in listOf("""<column name="TOTAL" type="VARCHAR(255)"/>""", "FK_ORDERS_ON_CUSTOMER", "FK_ORDER_LINE_ON_ORDER_REF",
                        "FK_INVOICE_ON_ORDERS", "UC_INVOICE_ORDERS")) assertTrue(changeLog.contains(part), part)
  }

  // Entities and their attributes get gutter marks by kind; classes that are not entities get none
  @Test
  fun entityAndAttributeMarkers() {
    model()
    // Note has no @Table, so neither it nor its field should get a marker.
    val plain = cls("com.acme.jdbc.Note").apply { field("text", type("java.lang.String")) }
    val order = project.findClass("com.acme.jdbc.Order") as HostPsiClass
    val provider = TestPsi.extension<LineMarkerProviderDescriptor>("com.intellij.codeInsight.lineMarkerProvider", SpringDataJdbcEntityLineMarkerProvider::class.java.name)
    val result = mutableListOf<LineMarkerInfo<*>>()
    // Passes the name identifiers of both classes and all their fields in one batch.
    provider.collectSlowLineMarkers((listOf(order, plain) + order.fields + plain.fields).map { (it as HostPsiMember).nameIdentifier }, result)
    // Turns icons into short labels so the expected list reads as text; an icon missing from the
    // map shows as null.
    val icons = mapOf(JpaIcons.AttributeId to "id", JpaIcons.AttributeBasic to "basic", JpaIcons.Relations.ManyToOne to "many-to-one",
                      JpaIcons.Relations.OneToMany to "one-to-many", JpaIcons.Relations.OneToOne to "one-to-one",
                      JavaUltimateIcons.Javaee.Gutter.PersistenceEntity to "entity")
    // Order's own marker comes first, then each field in declared order; embedded shipTo counts as
    // basic and invoice as one-to-one.
    assertEquals(listOf("Order entity", "id id", "placed basic", "total basic", "customer many-to-one", "lines one-to-many",
                        "invoice one-to-one", "shipTo basic"), result.map { it.element!!.text + " " + icons[it.icon] })
  }
}
