/*
 * Builds an in-memory DynamoDB connection from nested maps (namespace to table to description
 * keys), takes the introspector registered for the dialect, retrieves and applies the schemas,
 * runs introspect, and checks the resulting model. The description maps supply attributes, keys,
 * capacities, table class and indexes, and the final check shows that none of the inconsistent
 * inputs here is reported as an error.
 */
package com.intellij.database.dialects.dynamo

import com.intellij.database.dataSource.DatabaseConnection
import com.intellij.database.dialects.dynamo.introspector.DynamoIntrospector
import com.intellij.database.dialects.dynamo.model.DynamoIndex
import com.intellij.database.dialects.dynamo.model.DynamoKey
import com.intellij.database.dialects.dynamo.model.DynamoRoot
import com.intellij.database.dialects.dynamo.model.DynamoTableColumn
import com.intellij.database.dialects.dynamo.model.properties.DynamoTableClass
import com.intellij.database.introspection.DBIntrospectionContext
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.model.ModelFactory
import com.intellij.database.remote.jdbc.InMemoryDynamoConnection
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The introspector registered for DynamoDB reads namespaces, tables, attributes, keys and indexes into the model. */
class DynamoIntrospectionTest {
  @Test
  fun catalogue() {
    val orders = mapOf("ATTRIBUTE_NAMES" to arrayOf("id", "day", "customer"), "ATTRIBUTE_TYPES" to arrayOf("S", "N", "S"),
                       "HASH_KEY" to "id", "SORT_KEY" to "day", "READ_CAPACITY_UNITS" to 5L, "WRITE_CAPACITY_UNITS" to 2L, "TABLE_CLASS" to "STANDARD",
                       "GLOBAL_INDEXES_KEY" to mapOf(
                         "by_customer" to mapOf("HASH_KEY" to "customer", "INDEX_PROJECTION_TYPE" to "INCLUDE",
                                                "INDEX_PROJECTION_ATTRIBUTES" to listOf("day"), "READ_CAPACITY_UNITS" to 1L),
                         "no_hash" to mapOf("SORT_KEY" to "day")),
                       "LOCAL_INDEXES_KEY" to mapOf("by_day" to mapOf("HASH_KEY" to "id", "SORT_KEY" to "day", "INDEX_PROJECTION_TYPE" to "ALL")))
    // as many names as types or none are taken
    val logs = mapOf("ATTRIBUTE_NAMES" to arrayOf("k"), "ATTRIBUTE_TYPES" to arrayOf("S", "N"), "HASH_KEY" to "k")
    // The empty "eu" namespace still becomes a schema of its own.
    val remote = InMemoryDynamoConnection.create(mapOf("default" to mapOf("orders" to orders, "logs" to logs), "eu" to mapOf()))
    val context = DBIntrospectionContext(DatabaseConnection(remote))
    // The !! and the cast make the test fail at once if no introspector is registered for the
    // dialect or if it has another class.
    val introspector = DBIntrospector.Factory.forDbms(DynamoDbms.DYNAMO)!!
      .createIntrospector(context, DynamoDbms.DYNAMO, ModelFactory { DynamoRoot() }) as DynamoIntrospector
    // Schemas are retrieved and applied first, and introspect then fills them; by the time of the
    // checks, both namespaces are in the model.
    introspector.retrieveAndApplySchemas()
    introspector.introspect()

    val root = introspector.model.root as DynamoRoot
    assertEquals(listOf("default", "eu"), root.schemas.map { it.name })
    val tables = root.schemas.get("default")!!.tables
    // Tables come back sorted by name: orders was put first into the insertion-ordered map, yet
    // logs is listed first.
    assertEquals(listOf("logs", "orders"), tables.map { it.name })
    val t = tables.get("orders")!!
    assertEquals(listOf("1 id S", "2 day N", "3 customer S"), t.columns.map { it as DynamoTableColumn; "${it.position} ${it.name} ${it.storedType}" })
    assertEquals(listOf("primary key id day"), t.keys.map { it as DynamoKey; "${it.name} ${it.partitionColumnRef} ${it.sortColumnRef}" })
    // The global index has no write capacity given and reads back -1, while the local one has no
    // capacities at all and reads 0 and 0; no_hash, which has no HASH_KEY, yields no index.
    assertEquals(listOf("by_customer customer null INCLUDE [day] true 1 -1", "by_day id day ALL [] false 0 0"), t.indices.map {
      it as DynamoIndex
      "${it.name} ${it.partitionColumnRef} ${it.sortColumnRef} ${it.projectionType} ${it.projectedColumnNames} ${it.isGlobal} ${it.readThroughput} ${it.writeThroughput}"
    })
    assertEquals(listOf(5L, 2L), listOf(t.readThroughput, t.writeThroughput))
    assertEquals(DynamoTableClass.STANDARD, t.tableClass)
    val l = tables.get("logs")!!
    // One attribute name against two types yields no columns at all, not a partial pairing.
    assertEquals(listOf<String>(), l.columns.map { it.name })
    // The key is still built from HASH_KEY alone, with no sort column.
    assertEquals(listOf("k null"), l.keys.map { it as DynamoKey; "${it.partitionColumnRef} ${it.sortColumnRef}" })
    assertEquals(listOf<String>(), context.errors)
  }
}
