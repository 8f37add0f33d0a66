/*
 * Builds small PSI trees for SQL files and a database model for an Oracle and an MSSQL data
 * source. It checks the utPLSQL line-marker contributor, the utPLSQL and tSQLt run configuration
 * producers, and the call block a utPLSQL run executes. The PSI classes supply only names, kinds,
 * comments, whitespace and the file's dialect and data sources. Ds and Db hold the upper-case
 * model names that configuration names and paths are taken from.
 */
package com.intellij.database.dialects.base

import com.intellij.database.Dbms
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.srcStorage.DbSrcUtils
import com.intellij.database.dialects.mssql.testing.tsqlt.TSqltConfigurationProducer
import com.intellij.database.dialects.mssql.testing.tsqlt.TSqltRunConfiguration
import com.intellij.database.dialects.oracle.testing.utplsql.UtPlSqlConfigurationProducer
import com.intellij.database.dialects.oracle.testing.utplsql.UtPlSqlHandler
import com.intellij.database.dialects.oracle.testing.utplsql.UtPlSqlRunConfiguration
import com.intellij.database.dialects.oracle.testing.utplsql.UtPlSqlRunLineMarkerContributor
import com.intellij.database.dialects.oracle.testing.utplsql.extractParams
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbRoutine
import com.intellij.execution.Executor
import com.intellij.execution.actions.ConfigurationContext
import com.intellij.execution.actions.LazyRunConfigurationProducer
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import com.intellij.icons.AllIcons.RunConfigurations.TestState
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.impl.source.tree.CompositePsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlDefinition
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.util.containers.JBIterable
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/**
 * One element type is shared by every PSI element built here.
 */
private val T = IElementType("SQL", null)
/**
 * Every file, data source and model element answers with this one project.
 */
private val hostProject = HostProject("p", "/tmp")

private class Comment(text: String) : CompositePsiElement(T, text), PsiComment
private class Ws(text: String) : CompositePsiElement(T, text), PsiWhiteSpace
/**
 * Wraps one leaf; Def exposes that leaf to the tests as the place that markers and producers are
 * asked about.
 */
private class Ident(val leaf: PsiElement) : CompositePsiElement(T, null, leaf), SqlIdentifier
/**
 * The name text sits two levels down, in a leaf inside an Ident, and the null qualifierExpression
 * makes the reference unqualified.
 */
private class Ref(override val name: String) : CompositePsiElement(T, null, Ident(CompositePsiElement(T, name))), SqlReferenceExpression {
  override val qualifierExpression: SqlReferenceExpression? = null
}
/**
 * The children are the name reference followed by the rest in the order given, so comments and
 * whitespace passed before a nested definition become its preceding siblings.
 */
private class Def(private val kind: ObjectKind, private val ref: Ref, vararg rest: PsiElement) : CompositePsiElement(T, null, ref, *rest), SqlDefinition {
  override fun getNameElement() = ref
  override fun getName() = ref.name
  override fun getKind() = kind
  /**
   * The PSI parent also serves as the model parent, so testOne inside spec reports the package
   * definition as its parent.
   */
  override fun getDasParent() = parent as? DasObject
  override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.empty()
  /**
   * The innermost leaf holding the name text.
   */
  val leaf get() = (ref.firstChild as Ident).leaf
}
/**
 * Returns itself as its containing file and has no directory.
 */
private class File(dbms: Dbms, ds: DbDataSource, vararg children: PsiElement) : CompositePsiElement(T, null, *children), SqlFile {
  override val sqlLanguage = SqlLanguageDialect(dbms)
  override val dataSources = listOf(ds)
  override fun getProject() = hostProject
  override fun getParent(): com.intellij.psi.PsiDirectory? = null
  override fun getContainingFile(): PsiFile = this
}
/**
 * Creates and registers a LocalDataSource of the given dbms in the project's storage at
 * construction, and holds the model roots.
 */
private class Ds(name: String, dbms: Dbms) : DbDataSource {
  val roots = mutableListOf<Db>()
  private val local = LocalDataSource.create(name, null, "jdbc:${dbms.name.lowercase()}:x", null).also {
    it.dbms = dbms
    DataSourceStorage.getProjectStorage(hostProject).addDataSource(it)
  }
  override fun getDelegate() = local
  override fun getProject() = hostProject
  override fun getModelRoots(): List<DasObject> = roots
  /**
   * Routines are created as DbRoutine objects and other kinds as plain Db; an element without a
   * parent is added to roots.
   */
  fun db(name: String, kind: ObjectKind, parent: Db? = null) =
    (if (kind == ObjectKind.ROUTINE) object : Db(name, kind, parent, this), DbRoutine {} else Db(name, kind, parent, this)).also { if (parent == null) roots += it }
}
/**
 * Adds itself to its parent's children on construction, so building a child fills in the tree.
 */
private open class Db(private val name: String, private val kind: ObjectKind, private val parent: Db?, private val ds: Ds) : DbElement {
  val children = mutableListOf<Db>()
  init { parent?.children?.add(this) }
  override fun getName() = name
  override fun getKind() = kind
  override fun getDasParent(): DasObject? = parent
  override fun getParent(): DbElement? = parent
  /**
   * A null kind returns every child; any other kind returns only the children of that kind.
   */
  override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.from(children.filter { kind == null || it.kind == kind })
  override fun getDataSource(): DbDataSource = ds
  override fun getProject() = hostProject
}

/** utPLSQL run markers; utPLSQL and tSQLt run configurations made by the producers from places in SQL files; the utPLSQL run's call. */
class RunConfigurationProducerTest {
  /**
   * All registered run configuration producers; configure picks the one of the requested type.
   */
  private val producers = PluginHost.get().extensions<LazyRunConfigurationProducer<*>>("com.intellij.runConfigurationProducer")

  /**
   * Exactly one producer of type P must be registered, or single throws. The context is built on
   * the given element, and the result is null when the producer declines that place.
   */
  private inline fun <reified P> configure(place: PsiElement) =
    producers.filterIsInstance<P>().single().let { (it as LazyRunConfigurationProducer<*>).createConfigurationFromContext(ConfigurationContext(place) { null }) }?.configuration

  @Test
  fun testRunMarkersAndConfigurationsFromTestPlaces() {
    val ora = Ds("ora", Dbms.ORACLE)
    // APP holds package UT_DEMO with routines TEST_ONE and HELPER; UT is a second root package.
    val pkg = ora.db("UT_DEMO", ObjectKind.PACKAGE, ora.db("APP", ObjectKind.SCHEMA))
    ora.db("TEST_ONE", ObjectKind.ROUTINE, pkg); ora.db("HELPER", ObjectKind.ROUTINE, pkg); ora.db("UT", ObjectKind.PACKAGE)
    val suitePath = Comment("--%suitepath(all.demo)")
    val testOne = Def(ObjectKind.ROUTINE, Ref("test_one"))
    val helper = Def(ObjectKind.ROUTINE, Ref("helper"))
    // The comments sit between definitions as siblings: --%suite and --%suitepath annotate the
    // package, --%test precedes test_one, and "--% test", with a space, precedes helper.
    val spec = Def(ObjectKind.PACKAGE, Ref("ut_demo"), Ws("\n"), Comment("--%suite(Demo)"), Ws("\n"), suitePath,
                   Ws("\n\n"), Comment("--%test"), Ws("\n"), testOne, Ws("\n"), Comment("--% test"), Ws("\n"), helper)
    // Associates the model package with the file built from spec.
    DbSrcUtils.putDbSrcFile(ora, pkg, File(Dbms.ORACLE, ora, spec))

    val markers = PluginHost.get().extensions<RunLineMarkerContributor>("com.intellij.runLineMarkerContributor").single { it is UtPlSqlRunLineMarkerContributor }
    // The package name and the suitepath comment share one icon, test_one gets another, and helper
    // gets none, so the spaced annotation is not taken as a test.
    assertEquals(listOf(TestState.Run_run, TestState.Run_run, TestState.Run, null), listOf(spec.leaf, suitePath, testOne.leaf, helper.leaf).map { markers.getInfo(it)?.icon })
    // extractParams returns the text inside the annotation's parentheses.
    assertEquals("all.demo", extractParams(suitePath))

    val test = configure<UtPlSqlConfigurationProducer>(testOne.leaf) as UtPlSqlRunConfiguration
    // The name and the single path use the model's upper-case qualified name, not the lower-case
    // PSI name.
    assertEquals(listOf(ora.delegate, "APP.UT_DEMO.TEST_ONE", listOf("APP.UT_DEMO.TEST_ONE")), listOf(test.getDataSource(), test.name, test.getState().paths))
    // Starting from the suitepath comment gives a schema-qualified suite path, APP:all.demo,
    // instead of an object path.
    assertEquals(listOf("APP:all.demo"), (configure<UtPlSqlConfigurationProducer>(suitePath) as UtPlSqlRunConfiguration).getState().paths)
    // helper carries no test annotation, so the producer declines it.
    assertNull(configure<UtPlSqlConfigurationProducer>(helper.leaf))

    // The state's lists are appended to in place, and the run below reads them.
    test.getState().paths += "APP:it's"
    test.getState().tags += listOf("fast", "db")
    val executor = object : Executor() {}
    // Empty executor and runner objects are enough for getState and execute here.
    val runner = object : ProgramRunner<Any> {}
    val result = test.getState(executor, ExecutionEnvironment(executor, runner)).execute(executor, runner)
    // Each path is quoted, with the quote in it's doubled; the tags are joined with a comma into
    // a_tags.
    assertEquals("begin\n  ut.run(ut_varchar2_list('APP.UT_DEMO.TEST_ONE', 'APP:it''s'), ut_teamcity_reporter(), a_tags => 'fast,db');\nend;",
                 (result.processHandler as UtPlSqlHandler).call)

    val mss = Ds("mss", Dbms.MSSQL)
    // The tSQLt model is database AppDb, schema MathTests, and routines "test sum" and setup.
    val schema = mss.db("MathTests", ObjectKind.SCHEMA, mss.db("AppDb", ObjectKind.DATABASE))
    mss.db("test sum", ObjectKind.ROUTINE, schema); mss.db("setup", ObjectKind.ROUTINE, schema)
    val testSum = Def(ObjectKind.ROUTINE, Ref("test sum"))
    // Unlike the Oracle file, this one is not associated with a model object through putDbSrcFile.
    File(Dbms.MSSQL, mss, testSum, Def(ObjectKind.ROUTINE, Ref("setup")))
    val tsqlt = configure<TSqltConfigurationProducer>(testSum.leaf) as TSqltRunConfiguration
    // The name and path are schema.routine without the database and keep the space unquoted; the
    // database goes to db on its own.
    assertEquals(listOf(mss.delegate, "MathTests.test sum", listOf("MathTests.test sum"), "AppDb"),
                 listOf(tsqlt.getDataSource(), tsqlt.name, tsqlt.getState().paths, tsqlt.getState().db))
  }
}
