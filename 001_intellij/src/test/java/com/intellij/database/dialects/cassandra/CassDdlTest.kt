/*
 * Builds Cassandra model elements through the model factory and checks the text and errors of the
 * create, alter and drop scripts from the registered Cassandra script generator. The parent
 * argument of create links children to their owner, so attributes and arguments are written inside
 * their type or aggregate. The create output covers a user type, aggregates with and without a
 * state type, and adding one attribute to an existing type. The alter output compares the old and
 * new element of each pair.
 */
package com.intellij.database.dialects.cassandra

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.cassandra.model.*
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicModelFactory.create
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Cassandra's registered script generator writes types, attributes, aggregates and materialized view changes. */
class CassDdlTest {
  /**
   * Looked up once per test instance; the !! fails the test if no Cassandra generator is
   * registered.
   */
  private val cass = ScriptGeneratorHelper.forDbms(Dbms.CASSANDRA)!!

  @Test
  fun cassandra() {
    val address = create(CassDefType::class.java, null, "name" to "address")
    create(CassDefTypeAttribute::class.java, address, "name" to "street", "dasType" to "text")
    val zip = create(CassDefTypeAttribute::class.java, address, "name" to "zip", "dasType" to "int")
    val avg = create(CassAggregate::class.java, null, "name" to "average", "stateFunc" to "avg_state", "stateType" to "tuple<int, bigint>",
                     "finalFunc" to "avg_final", "initCond" to "(0, 0)")
    // An IN argument with an empty name contributes only its type, which gives the signature
    // average(int).
    create(BasicArgument::class.java, avg, "name" to "", "argumentDirection" to ArgumentDirection.IN, "dasType" to "int")
    // This aggregate has no stateType and no arguments. The generator still writes the statement
    // with empty parentheses, puts ??? after stype and records "no stype" in errors.
    val broken = create(CassAggregate::class.java, null, "name" to "broken", "stateFunc" to "s")
    val created = cass.generateCreate(listOf(address, avg, broken))
    assertEquals("""
      create type address (
          street text,
          zip int
      );
      create aggregate average(int)
      sfunc avg_state
      stype tuple<int, bigint>
      finalfunc avg_final
      initcond (0, 0);
      create aggregate broken()
      sfunc s
      stype ???;""".trimIndent(), created.text)
    assertEquals(listOf("no stype"), created.errors)
    // The attribute is created under a type that is not in the list, so the generator writes alter
    // type ... add rather than a full create type.
    assertEquals("alter type address add city text;",
                 cass.generateCreate(listOf(create(CassDefTypeAttribute::class.java, address, "name" to "city", "dasType" to "text"))).text)

    // postcode sits under a new CassDefType also named address, so zip→postcode is a change within
    // one type. The generator writes the rename first, then the int→bigint type change under the
    // new name.
    val postcode = create(CassDefTypeAttribute::class.java, create(CassDefType::class.java, null, "name" to "address"), "name" to "postcode", "dasType" to "bigint")
    // Each option that differs between mv and mv2 gets its own alter materialized view ... with
    // statement, written after the type changes in list order.
    val mv = create(CassMatView::class.java, null, "name" to "recent", "baseTableName" to "events", "properties" to mapOf("default_time_to_live" to "0"))
    val mv2 = create(CassMatView::class.java, null, "name" to "recent", "baseTableName" to "events", "comment" to "last day",
                     "properties" to mapOf("default_time_to_live" to "3600", "gc_grace_seconds" to "864000"))
    assertEquals("""
      alter type address rename zip to postcode;
      alter type address alter postcode type bigint;
      alter materialized view recent with comment = 'last day';
      alter materialized view recent with default_time_to_live = 3600;""".trimIndent(),
                 cass.generateAlter(listOf(ElementAlteration(zip, postcode), ElementAlteration(mv, mv2))).text)
    // Drops follow list order, one statement per element, each using the keyword for that
    // element's kind.
    assertEquals("drop type address;\ndrop aggregate average;\ndrop materialized view recent;", cass.generateDrop(listOf(address, avg, mv)).text)
  }
}
