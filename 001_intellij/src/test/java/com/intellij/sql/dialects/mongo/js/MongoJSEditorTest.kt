/*
 * Builds MongoDB shell scripts in memory from the Mongo JS PSI classes over a small fixed database
 * tree. It checks three editor features found through the plugin host: completion, the two
 * inspections, and the typed handler together with the template highlighter. The top-level helpers
 * assemble references, calls and statements. Wrapping them with script puts them in a file bound
 * to the data source, which completion and the inspections read. Elements are always placed in a
 * script or fragment before they are queried.
 */
package com.intellij.sql.dialects.mongo.js

import com.intellij.codeInsight.AutoPopupController
import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate
import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFixOnPsiElement
import com.intellij.codeInspection.ProblemDescriptorBase
import com.intellij.database.Dbms
import com.intellij.database.console.JdbcConsoleProviderCore
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbColumn
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DbSqlUtilCore
import com.intellij.ide.plugins.PluginHost
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.mongo.js.MongoJSCodeFragment.Companion.CodeFragmentType
import com.intellij.sql.dialects.mongo.js.inspections.MongoJSInspectionBase
import com.intellij.sql.dialects.mongo.js.psi.*
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * One project shared by every element and file built here.
 */
private val host = HostProject("mongo", "/tmp")

/** A database object of the data source a script runs in. */
private open class Db(private val name: String, private val kind: ObjectKind, vararg val kids: DbElement) : DbElement {
  override fun getName() = name
  override fun getKind() = kind
  // Parents are not tracked: each object reports none.
  override fun getDasParent(): DasObject? = null
  // A null kind gives all children; any other kind gives only the children of that kind.
  override fun getDasChildren(kind: ObjectKind?) = JBIterable.from(kids.filter { kind == null || it.kind == kind })
  override fun getProject() = host
}

/**
 * A table whose children are one Column for each given name.
 */
private class Table(name: String, vararg columns: String) : Db(name, ObjectKind.TABLE, *columns.map { Column(it) }.toTypedArray()), DbTable
private class Column(name: String) : Db(name, ObjectKind.COLUMN), DbColumn

/**
 * The object tree completion draws from: cluster holds the databases shop and logs, and shop holds
 * users (name, age) and orders.
 */
private val dataSource = Db("cluster", ObjectKind.ROOT, Db("shop", ObjectKind.DATABASE, Table("users", "name", "age"), Table("orders")),
                            Db("logs", ObjectKind.DATABASE))

/** A plain JavaScript file. */
private class JsFile(vararg statements: PsiElement) : CompositePsiElement(IElementType("JS", null), null, *statements), JSFile {
  override fun getProject() = host
  override fun getParent(): PsiDirectory? = null
  override fun getContainingFile() = this
}

/**
 * Folds the names left to right into a qualified reference: ref("db", "us") makes db with no
 * qualifier, then us qualified by db, and returns us.
 */
private fun ref(vararg names: String) = names.fold(null as PsiElement?) { q, n -> MongoJSReferenceExpression(q, n) } as MongoJSReferenceExpression
/**
 * A call whose callee is the qualified reference of names, e.g. db.users.find(args).
 */
private fun call(vararg names: String, args: List<PsiElement> = listOf()) = MongoJSCallExpression(ref(*names), *args.toTypedArray())
private fun stmt(e: PsiElement) = MongoJSExpressionStatement(e)
/**
 * A Mongo script file bound to the project and the data source.
 */
private fun script(vararg statements: PsiElement) = MongoJSFile(host, dataSource, *statements)

class MongoJSEditorTest {
  /** Both contributors offer databases, collections, fields, operators, methods and SQL keywords by position. */
  @Test
  fun completion() {
    // Keeps only the contributors in this package's completion subpackage; the destructuring
    // expects the Mongo one first and the plain JavaScript one second.
    val (mongo, js) = PluginHost.get().extensions<CompletionContributor>("com.intellij.completion.contributor")
      .filter { it.javaClass.packageName == javaClass.packageName + ".completion" }
    // Runs one contributor at position in basic completion and gives the lookup strings in the
    // order they were added.
    fun complete(contributor: CompletionContributor, position: PsiElement) =
      CompletionResultSet().also { contributor.fillCompletionVariants(CompletionParameters(position, position.containingFile, CompletionType.BASIC, 0, 1, null, null), it) }
        .elements.map { it.lookupString }
    val use = ref("sh")
    val collection = ref("db", "us")
    val key = ref("na")
    val statement = ref("pr")
    val broken = token("x")
    // The script: use sh, db.us, db.users.find({na: 1}), pr, and a syntax error holding x.
    script(MongoJSUseStatement(use), stmt(collection), stmt(call("db", "users", "find", args = listOf(MongoJSObjectLiteral(MongoJSProperty(key, token("1")))))),
           stmt(statement), MongoJSErrorElement(broken))
    val fragmentKey = ref("a")
    // A filter code fragment whose context is db.users from a separate script, holding {a: 1}; its
    // key completes like a key inside find.
    MongoJSCodeFragment(host, dataSource, CodeFragmentType.FILTER, script(stmt(ref("db", "users"))).firstChild,
                        MongoJSObjectLiteral(MongoJSProperty(fragmentKey, token("1"))))
    // Filter keys are the fields of users, then the query operators.
    val filter = listOf("name", "age", "\$eq", "\$gt", "\$lt", "\$in", "\$and", "\$or")
    assertEquals(listOf("shop", "logs"), complete(mongo, use.nameElement))
    // The collections users and orders of shop come first, then the database methods.
    assertEquals(listOf("users", "orders", "getCollection()", "getName()", "dropDatabase()"), complete(mongo, collection.nameElement))
    assertEquals(filter, complete(mongo, key.nameElement))
    assertEquals(filter, complete(mongo, fragmentKey.nameElement))
    val topLevel = listOf("print()", "printjson()", "ObjectId()", "ISODate()", "rs")
    // At the start of a statement: db, the shell's top-level functions and objects, then SQL
    // keywords.
    assertEquals(listOf("db") + topLevel + listOf("SELECT", "INSERT", "UPDATE", "DELETE"), complete(mongo, statement.nameElement))
    // a 'use' after a reference does not set the reference's database
    val beforeUse = ref("db", "us")
    script(stmt(beforeUse), MongoJSUseStatement(ref("logs")))
    // The reference placed before use logs completes to the same list as the reference in the
    // first script.
    assertEquals(complete(mongo, collection.nameElement), complete(mongo, beforeUse.nameElement))
    // a plain JavaScript file has no data source: its 'db' has no collections
    val jsRef = ref("db", "x")
    JsFile(stmt(jsRef))
    assertEquals(listOf<String>(), complete(js, jsRef.nameElement))
    // inside a syntax error nothing is offered
    assertEquals(listOf<String>(), complete(mongo, broken))
  }

  /** Deprecated collection methods are reported, with the replacement the code names, and no others;
   *  in a console of a read-only data source, the calls that may change data are reported. */
  @Test
  fun inspections() {
    // The two Mongo inspections, in extension order: the deprecation one, then the side-effect
    // one.
    val (inspection, sideEffects) = PluginHost.get().extensions<Any>("com.intellij.localInspection").filterIsInstance<MongoJSInspectionBase>()
    val insert = stmt(call("db", "users", "insert", args = listOf(MongoJSObjectLiteral())))
    val file = script(insert, stmt(call("db", "users", "find")), stmt(call("db", "orders", "save", args = listOf(MongoJSObjectLiteral()))),
                      stmt(call("db", "orders", "updateOne")), stmt(call("db", "orders", "drop")))
    // Gives the script a virtual file carrying a console of a read-only data source, which the
    // side-effect inspection looks for under CONSOLE.
    file.file = object : VirtualFile() {
      override fun getName() = "console.js"
      override fun getPath() = "/console.js"
      override fun isDirectory() = false
      override fun getParent() = null
    }.apply { putUserData(JdbcConsoleProviderCore.CONSOLE, JdbcConsoleProviderCore.Console(LocalDataSource().apply { isReadOnly = true })) }
    // Each call that may write is reported in script order; find is not.
    assertEquals(listOf("insert", "save", "updateOne", "drop").map { "'$it' may change data of a read-only data source" },
                 sideEffects.checkFile(file, InspectionManager(host), true)!!.map { it.descriptionTemplate })
    val problems = inspection.checkFile(file, InspectionManager(host), true)!!.map { it as ProblemDescriptorBase }
    // insert comes with one quick fix, save with none.
    assertEquals(listOf("Method 'insert' is deprecated" to 1, "Method 'save' is deprecated" to 0),
                 problems.map { it.descriptionTemplate to it.fixes.size })
    (problems[0].fixes.single() as LocalQuickFixOnPsiElement).applyFix()
    assertEquals("db.users.insertOne({})", insert.expression.text)
  }

  /** '$' pops up member completion in shell scripts only; the SQL parts of a script get the MongoDB SQL highlighter. */
  @Test
  fun typingAndHighlighting() {
    val handler = PluginHost.get().extensions<TypedHandlerDelegate>("com.intellij.typedHandler").single { it is MongoJSTypedHandler }
    val editor = object : Editor {}
    val jsFile = JsFile()
    // '$' in a Mongo script stops further handling; '.' in a script and '$' in a plain JavaScript
    // file let it continue.
    assertEquals(listOf(TypedHandlerDelegate.Result.STOP, TypedHandlerDelegate.Result.CONTINUE, TypedHandlerDelegate.Result.CONTINUE),
                 listOf(handler.checkAutoPopup('$', host, editor, script()), handler.checkAutoPopup('.', host, editor, script()),
                        handler.checkAutoPopup('$', host, editor, jsFile)))
    // A single member lookup was scheduled, from the '$' in the Mongo script.
    assertEquals(listOf(editor), AutoPopupController.getInstance(host).memberLookups)

    // The element type of the SQL parts, in the Mongo JS language.
    val sql = IElementType("SQL_TEMPLATE", MongoJSLanguage)
    val highlighter = MongoJSTemplateEditorHighlighter(MongoJSLanguage, sql, host, null, object : EditorColorsScheme {})
    assertEquals(MongoJSLanguage, highlighter.highlighter.language)
    // The layer for that type highlights with the MongoDB SQL dialect.
    assertEquals(DbSqlUtilCore.getSqlDialect(Dbms.MONGO), highlighter.layers[sql]!!.highlighter.language)
  }
}
