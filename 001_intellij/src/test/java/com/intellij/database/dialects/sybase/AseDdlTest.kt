/*
 * Tests the Sybase ASE script generator and SQL object builder on model elements built by hand.
 * scripts() makes a server root with two logins, a database holding a group and a user, and a
 * procedure group with two numbered procedures; it checks the generated create and drop scripts,
 * the create errors, and an alter script built from pairs of old and new elements. objectBuilder()
 * parses statements into PSI, lets the builder fill a procedure and a trigger from them, and
 * checks the compact definition range of a view.
 */
package com.intellij.database.dialects.sybase

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.sybase.model.*
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PsiObject
import com.intellij.database.model.SqlObjectBuilder
import com.intellij.database.model.basic.BasicModelFactory.create
import com.intellij.database.model.properties.BasicReferenceInfo
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.model.properties.Password
import com.intellij.database.model.properties.SourceText
import com.intellij.database.util.ObjectPath
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** Sybase ASE: scripts of logins, users, databases and procedure groups; the object builder. */
class AseDdlTest {
  /**
   * Wraps one name in a reference whose path has a single element; logins, users and groups refer
   * to each other by these names.
   */
  private fun ref(name: String) = BasicReferenceInfo<Any>(listOf(name))
  /**
   * The procedure gets an empty name and position n, and its source embeds ";n", so proc(group, 2,
   * "select 2") holds "create procedure orders;2 as select 2".
   */
  private fun proc(group: AseProcedureGroup, n: Int, body: String) =
    create(AseProcedure::class.java, group, "name" to "", "position" to n, "sourceText" to SourceText("create procedure orders;$n as $body"))

  @Test
  fun scripts() {
    // The !! fails the test if no generator is registered for SYBASE.
    val ase = ScriptGeneratorHelper.forDbms(Dbms.SYBASE)!!
    val root = create(AseRoot::class.java, null, "name" to "srv")
    // Each set property becomes its own clause in the expected create login: password, fullname,
    // default database and default language.
    val ann = create(AseLogin::class.java, root, "name" to "ann", "password" to Password("s3cret"), "fullName" to "Ann Lee",
                     "defaultDatabaseRefInfo" to ref("sales"), "language" to "us_english")
    // This login has no password, so the expected script writes ??? in its place and reports "no
    // password" in the errors.
    val bob = create(AseLogin::class.java, root, "name" to "bob", "defaultDatabaseRefInfo" to ref("master"))
    val db = create(AseDatabase::class.java, root, "name" to "sales")
    // With group set to true, this user is expected to be scripted as sp_addgroup instead of
    // sp_adduser.
    val clerks = create(AseUser::class.java, db, "name" to "clerks", "group" to true)
    // The expected call is sp_adduser with the login, the user name and the group, in that order.
    val user = create(AseUser::class.java, db, "name" to "ann_u", "loginRefInfo" to ref("ann"), "groupRefInfo" to ref("clerks"))
    val group = create(AseProcedureGroup::class.java, null, "name" to "orders")
    // Only the group is passed to generateCreate below, yet both procedures it holds are expected
    // in the script, numbered 1 and 2.
    proc(group, 1, "select 1")
    val p2 = proc(group, 2, "select 2")
    // The expected text opens with "use master;" before the logins.
    val created = ase.generateCreate(listOf(ann, bob, db, clerks, user, group))
    assertEquals("""
      use master;
      create login ann with password 's3cret'
          fullname 'Ann Lee'
          default database sales
          default language us_english;
      create login bob with password ???;
      create database sales;
      sp_addgroup clerks;
      sp_adduser ann, ann_u, clerks;
      create procedure orders;1 as select 1;
      create procedure orders;2 as select 2;""".trimIndent(), created.text)
    // The create script keeps going past the missing password, so the text holds ??? and the error
    // list holds one entry.
    assertEquals(listOf("no password"), created.errors)
    // Dropping the procedure group drops it once by its name, with no numbered procedure in the
    // statement.
    assertEquals("use master;\ndrop login bob;\ndrop procedure orders;", ase.generateDrop(listOf(bob, group)).text)

    // The alteration changes the password and the default database; the old password is expected
    // to appear as 'hidden', never as its value.
    val ann2 = create(AseLogin::class.java, root, "name" to "ann", "password" to Password("n3w"), "fullName" to "Ann Lee",
                      "defaultDatabaseRefInfo" to ref("hr"))
    // A database rename is expected to run single-user mode on, sp_renamedb, single-user mode off
    // under the new name, then use of the new database.
    val db2 = create(AseDatabase::class.java, root, "name" to "sales2")
    // The new user has no group reference, so the expected alteration moves it to the "public"
    // group.
    val user2 = create(AseUser::class.java, db2, "name" to "ann_u", "loginRefInfo" to ref("ann"))
    val group2 = create(AseProcedureGroup::class.java, null, "name" to "orders")
    proc(group2, 1, "select 1")
    // Only procedure 2 changes its body, yet the expected script drops the whole group and
    // recreates both numbered procedures.
    val p22 = proc(group2, 2, "select 22")
    // The expected text is not in the order of this list: the user's group change comes after the
    // procedures.
    val altered = ase.generateAlter(listOf(ElementAlteration(ann, ann2), ElementAlteration(db, db2), ElementAlteration(user, user2),
                                           ElementAlteration(group, group2), ElementAlteration(p2, p22)))
    assertEquals("""
      use master;
      alter login ann with password 'hidden' modify password 'n3w';
      alter login ann modify default database hr;
      use master
      exec sp_dboption sales, single, true
      use sales
      exec sp_renamedb sales, sales2
      use master
      exec sp_dboption sales2, single, false
      use sales2;
      drop procedure orders;
      create procedure orders;1 as select 1;
      create procedure orders;2 as select 22;
      sp_changegroup "public", ann_u;""".trimIndent(), altered.text)
  }

  @Test
  fun objectBuilder() {
    // The builder comes from the extension point for SYBASE; !! fails the test if none is
    // registered.
    val builder = SqlObjectBuilder.EP.forDbms(Dbms.SYBASE)!!
    // The statement is parsed with no context arguments; the cast fails if the parsed statement is
    // not a PsiObject.
    fun parse(sql: String) = SqlPsiElementFactory.createStatementFromText(sql, null, null, null) as PsiObject
    // The name "x" is expected to be replaced by the builder: after build the name is empty and
    // the number after ";" becomes the position, 2.
    val proc = create(AseProcedure::class.java, null, "name" to "x")
    val procSql = "create procedure orders;2 as select * from t"
    builder.build(proc, parse(procSql), SqlObjectBuilder.Context())
    // The trigger is created with no name; the builder is expected to take t_ins from the
    // statement.
    val trigger = create(AseTrigger::class.java, null)
    val triggerSql = "create trigger t_ins on t for insert as print 'added'"
    builder.build(trigger, parse(triggerSql), SqlObjectBuilder.Context())
    // Both source texts are expected to equal the whole parsed statement.
    assertEquals(listOf("", 2, procSql, "t_ins", triggerSql),
                 listOf(proc.name, proc.position.toInt(), proc.sourceText?.text, trigger.name, trigger.sourceText?.text))
    val view = parse("create view v as select a from t;")
    // The range points into the view's text; a null range makes the substring null and fails the
    // assertion.
    val range = builder.getCompactDefinition(ObjectPath(ObjectKind.VIEW, "v"), CompositeText(view.text), view)
    // The compact definition is only the query after "as", without the trailing semicolon.
    assertEquals("select a from t", range?.substring(view.text))
  }
}
