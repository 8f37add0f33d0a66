/*
 * Lists Couchbase system keyspaces through the introspection for two server versions, then maps a
 * DESCRIBE-like row onto its result class. The H2 database stays empty, so the keyspace names come
 * from the introspection itself, chosen by the dbVersion of the system schema. MapConverter fills
 * result fields from map keys with the same name.
 */
package com.intellij.database.dialects.couchbase

import com.intellij.database.dialects.couchbase.introspector.CouchbaseIntroQueries
import com.intellij.database.dialects.couchbase.introspector.MapConverter
import com.intellij.database.dialects.couchbase.model.CouchbaseSchema
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.model.basic.BasicModelFactory
import com.intellij.database.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.sql.DriverManager

/** Couchbase's system keyspaces as the introspection lists them per server version, and a DESCRIBE row mapped onto its class. */
class CouchbaseIntrospectionTest {
  @Test
  fun keyspaces() = DriverManager.getConnection("jdbc:h2:mem:couchbase").use { c ->
    fun system(major: Int) = BasicModelFactory.create(CouchbaseSchema::class.java, null, "name" to "system", "dbVersion" to Version.of(major))
    val v7 = mutableListOf<String?>()
    CouchbaseIntroQueries.processTables(DBTransaction(c), system(7)) { v7 += it.id }
    val v6 = mutableListOf<String?>()
    CouchbaseIntroQueries.processTables(DBTransaction(c), system(6)) { v6 += it.id }
    // Version 7 adds buckets and scopes to the 12 keyspaces listed for version 6.
    assertEquals(listOf("buckets", "scopes"), v7 - v6.toSet())
    assertEquals(12, v6.size)

    val index = MapConverter(CouchbaseIntroQueries.OneIndexAdditional::class.java)
      .convert(mapOf("indexName" to "by_city", "numReplica" to 2, "bucket" to "travel", "other" to true))
    assertEquals("by_city 2 travel null", "${index.indexName} ${index.numReplica} ${index.bucket} ${index.definition}")
  }
}
