/*
 * Tests how Liquibase change logs show up in the IDE. The ORM view's Liquibase node lists each
 * change log file, with its change sets and includes as children. The logical structure provider
 * gives a model only for change log files. The run line marker sits on main.xml's root tag but not
 * on its change sets or on more.xml. Each test writes XML files under a temporary resources folder
 * and reads them as PSI through a host project that carries a Liquibase library.
 */
package com.intellij.liquibase

import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.ide.presentation.PresentationProvider
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.liquibase.common.orm.LiquibaseOrmFramework
import com.intellij.liquibase.common.structure.logical.model.LiquibaseFileLogicalModel
import com.intellij.liquibase.common.structure.logical.model.LiquibaseFileLogicalStructureProvider
import com.intellij.liquibase.linemarker.LiquibaseUpdateMarkerProvider
import com.intellij.liquibase.common.structure.logical.model.LiquibaseFileLogicalModelPresentationProvider
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.project.HostProject
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.psi.xml.XmlFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

// A project's change logs in the ORM view, and the run marker of its main change log
class ChangeLogsTest {
  @TempDir
  lateinit var dir: File

  /**
   * Writes a change log below src/main/resources/db with the given body inside the root tag, then
   * finds it through the local file system to get its PSI.
   */
  private fun changeLog(name: String, body: String): XmlFile {
    val file = File(dir, "src/main/resources/db/$name").apply { parentFile.mkdirs() }
    file.writeText("<databaseChangeLog xmlns=\"$NS\">$body</databaseChangeLog>")
    return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file)!!) as XmlFile
  }

  /**
   * Lazy, so the project is made on first use inside a test, after JUnit has filled dir; a plain
   * initializer would run before the injection.
   */
  private val project by lazy { HostProject("changelogs", dir.path).also { addLiquibaseLibrary(it, dir) } }

  private fun texts(nodes: Collection<AbstractTreeNode<*>>) = nodes.map { it.presentation.presentableText }

  @Test
  fun ormViewShowsChangeLogs() {
    // main.xml holds one change set and an include naming more.xml by its path below the resources
    // folder.
    changeLog("main.xml", """<changeSet id="init" author="a"/><include file="db/more.xml"/>""")
    changeLog("more.xml", """<changeSet id="person" author="a"/><changeSet id="address" author="b"/>""")
    // single() fails if no node provider, or more than one, is registered for the Liquibase
    // framework.
    val nodeProvider = OrmNodeProvider.EP_NAME.extensionList.single { it.framework == LiquibaseOrmFramework }
    assertEquals(true, nodeProvider.isFrameworkPresent(project))

    val section = nodeProvider.createFrameworkNode(project, OrmUnitsProvider.getForFramework(LiquibaseOrmFramework))
    assertEquals("Liquibase", section.presentation.presentableText)
    // Sorted by name so the check does not depend on the order in which files are found.
    val files = section.children.sortedBy { it.presentation.presentableText }
    assertEquals(listOf("main.xml", "more.xml"), texts(files))
    // A file's children follow document order: a change set shows its id, an include shows the
    // name of the file it points to.
    assertEquals(listOf("init", "more.xml"), texts(files[0].children))
    assertEquals(listOf("person", "address"), texts(files[1].children))
    // The location string of a change set node is its author.
    assertEquals(listOf("a", "b"), files[1].children.map { it.presentation.locationString })

    // Each call builds a new instance of the class registered under that extension kind.
    val presentation = registered("com.intellij.presentationProvider", LiquibaseFileLogicalModelPresentationProvider::class.java)
    val logical = registered("com.intellij.logicalStructureElementsProvider", LiquibaseFileLogicalStructureProvider::class.java)
    val pom = File(dir, "pom.xml").apply { writeText("<project/>") }
    // A pom.xml whose root is project yields no logical model.
    assertEquals(emptyList<Any>(), logical.getElements(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(pom)!!)!!))
    // The single logical model of more.xml is named after its file.
    assertEquals("more.xml", (presentation as PresentationProvider<LiquibaseFileLogicalModel>).getName(logical.getElements(files[1].value as XmlFile).single()))
  }

  @Test
  fun runMarkerOnlyOnMainChangeLogRoot() {
    val main = changeLog("main.xml", """<changeSet id="init" author="a"/><include file="db/more.xml"/>""")
    val more = changeLog("more.xml", """<changeSet id="person" author="a"/>""")
    // Holds the marker that getInfo is asked about for each tag below.
    val marker: RunLineMarkerContributor = registered("com.intellij.runLineMarkerContributor", LiquibaseUpdateMarkerProvider::class.java)

    // The marker's one action is the registered RunLiquibaseUpdate action.
    val info = marker.getInfo(main.rootTag!!)!!
    assertSame(ActionManager.getInstance().getAction("RunLiquibaseUpdate"), info.actions.single())
    assertEquals("Run Liquibase Update", info.tooltipProvider.apply(main.rootTag))
    // No marker on a change set tag, nor on the root of more.xml.
    assertNull(marker.getInfo(main.rootTag!!.subTags[0]))
    assertNull(marker.getInfo(more.rootTag!!))
  }
}
