package com.intellij.database.dialects.oracle.testing.utplsql

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.srcStorage.DbSrcUtils
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbRoutine
import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.icons.AllIcons
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.project.Project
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
import org.junit.jupiter.api.Test

private val T = IElementType("SQL", null)

private class Comment(text: String) : CompositePsiElement(T, text), PsiComment
private class Ws(text: String) : CompositePsiElement(T, text), PsiWhiteSpace
private class Ident(val leaf: PsiElement) : CompositePsiElement(T, null, leaf), SqlIdentifier
private class Ref(override val name: String) : CompositePsiElement(T, null, Ident(CompositePsiElement(T, name))), SqlReferenceExpression {
  override val qualifierExpression: SqlReferenceExpression? = null
}
private class Def(private val kind: ObjectKind, private val ref: Ref, vararg rest: PsiElement) : CompositePsiElement(T, null, ref, *rest), SqlDefinition {
  override fun getNameElement() = ref
  override fun getName() = ref.name
  override fun getKind() = kind
  override fun getDasParent() = parent as? DasObject
  override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.empty()
  val leaf get() = (ref.firstChild as Ident).leaf
}
private class File(private val project: Project, override val sqlLanguage: SqlLanguageDialect, override val dataSources: List<DbDataSource>,
                   vararg children: PsiElement) : CompositePsiElement(T, null, *children), SqlFile {
  override fun getProject() = project
  override fun getParent(): com.intellij.psi.PsiDirectory? = null
  override fun getContainingFile(): PsiFile = this
}

/** J06: utPLSQL run markers in an Oracle package, found through the host. */
class UtPlSqlTest {
  private val project = HostProject("p", "/tmp")

  private open inner class Db(private val name: String, private val kind: ObjectKind, private val parent: Db?, val ds: () -> DbDataSource) : DbElement {
    val children = mutableListOf<Db>()
    init { parent?.children?.add(this) }
    override fun getName(): String = name
    override fun getKind(): ObjectKind = kind
    override fun getDasParent(): DasObject? = parent
    override fun getParent(): DbElement? = parent
    override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.from(children)
    override fun getDataSource(): DbDataSource = ds()
    override fun getProject(): Project = this@UtPlSqlTest.project
  }

  @Test
  fun testPackageAndProceduresAreMarked() {
    val roots = mutableListOf<Db>()
    val local = LocalDataSource.create("ora", null, "jdbc:oracle:thin:@h:1521:X", null).also { it.dbms = Dbms.ORACLE }
    val ds = object : DbDataSource {
      override fun getDelegate(): LocalDataSource = local
      override fun getProject(): Project = this@UtPlSqlTest.project
      override fun getModelRoots(): List<DasObject> = roots
    }
    val pkg = Db("UT_DEMO", ObjectKind.PACKAGE, null) { ds }
    listOf("TEST_ONE", "HELPER").forEach { object : Db(it, ObjectKind.ROUTINE, pkg, { ds }), DbRoutine {} }
    roots += listOf(pkg, Db("UT", ObjectKind.PACKAGE, null) { ds })

    val suitePath = Comment("--%suitepath(all.demo)")
    val testOne = Def(ObjectKind.ROUTINE, Ref("test_one"))
    val helper = Def(ObjectKind.ROUTINE, Ref("helper"))
    val spec = Def(ObjectKind.PACKAGE, Ref("ut_demo"), Ws("\n"), Comment("--%suite(Demo)"), Ws("\n"), suitePath, Ws("\n\n"),
                   Comment("--%test"), Ws("\n  "), testOne, Ws("\n"), Comment("--% test"), Ws("\n"), helper)
    val file = File(project, SqlLanguageDialect(Dbms.ORACLE), listOf(ds), spec)
    DbSrcUtils.putDbSrcFile(ds, pkg, file)

    val contributor = PluginHost.get().extensions<RunLineMarkerContributor>("com.intellij.runLineMarkerContributor").single { it is UtPlSqlRunLineMarkerContributor }
    val icons = listOf(spec.leaf, suitePath, testOne.leaf, helper.leaf).map { contributor.getInfo(it)?.icon }
    assertEquals(listOf(AllIcons.RunConfigurations.TestState.Run_run, AllIcons.RunConfigurations.TestState.Run_run, AllIcons.RunConfigurations.TestState.Run, null), icons)
    assertEquals("all.demo", extractParams(suitePath))
  }
}
