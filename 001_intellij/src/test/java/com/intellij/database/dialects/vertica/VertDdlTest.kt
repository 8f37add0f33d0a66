/*
 * Builds Vertica model elements by hand, among them a schema, two tables with columns, a text
 * index, a view, two routines, a user and a projection. It gets the script generator registered
 * for VERTICA and compares the create script with its errors, an alter script for a column, a
 * routine and a user, and a drop script. The routine helper gives every routine an IN argument x
 * of type int and an unnamed int RETURN argument, which the expected signatures twice(x int)
 * return int and twice(int) reflect.
 */
package com.intellij.database.dialects.vertica

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.vertica.model.*
import com.intellij.database.dialects.vertica.model.properties.VertRoutineType
import com.intellij.database.model.ArgumentDirection
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicArgument
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.basic.BasicReferenceInfo
import com.intellij.database.model.properties.Password
import com.intellij.database.model.properties.SourceText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.math.BigInteger

/** Vertica's script generator, taken from the host, writes and alters schemas, tables, projections, views, routines and users. */
class VertDdlTest {
  @Test
  fun vertica() {
    // The !! fails the test if no generator is registered for VERTICA.
    val vert = ScriptGeneratorHelper.forDbms(Dbms.VERTICA)!!
    // An owner with inheritPrivileges true is expected as "authorization dbadmin default include
    // privileges".
    val sc = create(VertSchema::class.java, null, "name" to "sales", "ownerRefInfo" to BasicReferenceInfo(listOf("dbadmin")), "inheritPrivileges" to true)
    // The comment is not part of create table; it is expected as a separate comment on table
    // statement right after it.
    val t = create(VertTable::class.java, null, "name" to "orders", "comment" to "all orders")
    // Only the second identity value is set, to ten, and the expected column reads identity(1,
    // 10).
    val seq = create(VertSequence::class.java, null, "name" to "orders_seq", "sequenceIdentity" to SequenceIdentity(null, BigInteger.TEN, null, null, null))
    // A column linked to a sequence is expected as an identity column, without its int type.
    create(VertTableColumn::class.java, t, "name" to "id", "dasType" to "int", "sequenceRef" to "orders_seq", "sequence" to seq)
    // Default and not null are expected in that order after the type.
    val note = create(VertTableColumn::class.java, t, "name" to "note", "dasType" to "varchar(40)", "defaultExpression" to "'none'", "notNull" to true)
    // For a flex table the expected body is empty: __raw__ is left out, and each other column is
    // added by an alter table after the create.
    val flex = create(VertTable::class.java, null, "name" to "clicks", "flex" to true)
    create(VertTableColumn::class.java, flex, "name" to "__raw__", "dasType" to "long varbinary")
    create(VertTableColumn::class.java, flex, "name" to "url", "dasType" to "varchar(200)")
    // The text index lists its columns quoted, and the stemmer follows on its own line.
    val ix = create(VertIndex::class.java, t, "name" to "orders_ti", "colNames" to listOf("id", "note"), "stemmer" to "none")
    val view = create(VertView::class.java, sc, "name" to "recent", "sourceText" to SourceText("select * from orders"))
    // The function source is wrapped in begin and end, and the comment goes on the signature with
    // argument types only.
    val f = routine("twice", VertRoutineType.FUNCTION, "sourceText" to SourceText("return x * 2"), "comment" to "doubles")
    // A library routine is expected without an argument list, as a transform function naming
    // language, class and library.
    val lib = routine("tokens", VertRoutineType.TRANSFORM, "language" to "C++", "className" to "TokenFactory", "libraryName" to "TextLib")
    // Locked user with a pool and password: account lock, the pool in double quotes, then
    // identified by.
    val ann = create(VertUser::class.java, null, "name" to "ann", "locked" to true, "resourcePool" to "etl", "password" to Password("s3cret"))
    // The projection has columns but no source text, so the expected script writes ??? after "as"
    // and errors holds one "missing source code".
    val proj = create(VertProjection::class.java, null, "name" to "orders_p")
    listOf("id", "note").forEach { create(VertProjectionColumn::class.java, proj, "name" to it) }
    val script = vert.generateCreate(listOf(sc, t, flex, ix, view, f, lib, ann, proj))
    assertEquals("""
      create schema sales authorization dbadmin default include privileges;
      create table orders
      (
          id identity(1, 10),
          note varchar(40) default 'none' not null
      );
      comment on table orders is 'all orders';
      create flex table clicks
      (
      );
      alter table clicks add url varchar(200);
      create text index orders_ti on orders("id", "note")
          stemmer none;
      create view recent exclude schema privileges as select * from orders;
      create function twice(x int) return int as
      begin
      return x * 2 ;
      end;
      comment on function twice(int) is 'doubles';
      create transform function tokens as language 'C++' name 'TokenFactory' library TextLib;
      create user ann account lock resource pool "etl" identified by 's3cret';
      create projection orders_p(id, note) as ???;""".trimIndent(), script.text)
    assertEquals(listOf("missing source code"), script.errors)

    // This table only serves as the parent of the new column; it keeps the name orders, so the
    // column statements target orders.
    val t2 = create(VertTable::class.java, null, "name" to "orders")
    // Name, type and not null change while the default stays the same, so three statements are
    // expected and none for the default.
    val note2 = create(VertTableColumn::class.java, t2, "name" to "memo", "dasType" to "varchar(80)", "notNull" to false, "defaultExpression" to "'none'")
    // Only the name differs from the first function, so a rename with the old argument types is
    // all that is expected.
    val f2 = routine("twice2", VertRoutineType.FUNCTION, "sourceText" to SourceText("return x * 2"), "comment" to "doubles")
    // Pool and password are unchanged; the unlock and the new memory cap are expected in one alter
    // user.
    val ann2 = create(VertUser::class.java, null, "name" to "ann", "locked" to false, "resourcePool" to "etl", "memoryCap" to "10G", "password" to Password("s3cret"))
    val alter = vert.generateAlter(listOf(ElementAlteration(note, note2), ElementAlteration(f, f2), ElementAlteration(ann, ann2)))
    assertEquals("""
      alter table orders rename column note to memo;
      alter table orders alter column memo set data type varchar(80);
      alter table orders alter column memo drop not null;
      alter function twice(int) rename to twice2;
      alter user ann account unlock memorycap '10G';""".trimIndent(), alter.text)
    // The drop names the function by its IN argument types; the RETURN argument does not appear.
    assertEquals("drop function twice(int);", vert.generateDrop(listOf(f)).text)
  }

  /**
   * Creates a routine with the given name and type, spreads the extra properties after them, and
   * attaches the two arguments as its children.
   */
  private fun routine(name: String, type: VertRoutineType, vararg props: Pair<String, Any?>): VertRoutine {
    val r = create(VertRoutine::class.java, null, "name" to name, "routineType" to type, *props)
    create(BasicArgument::class.java, r, "name" to "x", "argumentDirection" to ArgumentDirection.IN, "dasType" to "int")
    // The return argument has an empty name; only its type shows up, as the return int of the
    // signature.
    create(BasicArgument::class.java, r, "name" to "", "argumentDirection" to ArgumentDirection.RETURN, "dasType" to "int")
    return r
  }
}
