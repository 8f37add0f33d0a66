package com.intellij.liquibase

import com.intellij.jpa.ORMReferencesUtil
import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.gui.DiffChangeLogCreationDialog
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import java.sql.DriverManager
import javax.swing.JButton
import javax.swing.JTree
import javax.swing.tree.TreeNode
import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes.BasicDatatype
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.ui.component.DbTypeField
import com.intellij.liquibase.common.config.ChangelogDiffType
import com.intellij.liquibase.common.config.DiffGenerationConfig
import com.intellij.liquibase.common.gui.ChangeLogModel
import com.intellij.liquibase.common.gui.ChangeLogPreviewDialog
import com.intellij.liquibase.common.gui.ChangeSetModel
import com.intellij.liquibase.common.gui.DefaultChangeLogTreeBuilder
import com.intellij.liquibase.common.gui.entity.AttributeValuesTable
import com.intellij.liquibase.common.gui.getChildrenNodeByUserObjectType
import com.intellij.psi.xml.XmlFile
import javax.swing.JTextArea
import com.intellij.liquibase.database.IdeaDataStore
import com.intellij.liquibase.jpa.CreateDiffChangeLogActionFix
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.HostProject
import com.intellij.psi.impl.HostPsiClass
import com.intellij.psi.impl.hostAnnotation
import com.intellij.psi.PsiTypes
import com.intellij.psi.impl.source.PsiImmediateClassType
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.awt.Window
import java.io.File
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.SwingUtilities
import kotlin.concurrent.thread

// Screens (under Xvfb): the quick fix opens the diff change log dialog with the saved choices; the attribute values table
// and the change log preview show what they are given
class DiffChangeLogDialogTest {
  @TempDir
  lateinit var dir: File

  private fun components(c: Container): List<java.awt.Component> = c.components.flatMap { listOf(it) + ((it as? Container)?.let(::components) ?: emptyList()) }

  @Test
  fun fixOpensDiffDialog() {
    val project = HostProject("dialog", dir.path)
    // persistence units of two modules' entities, and two data sources
    listOf("main", "reports").forEach { name ->
      project.addClass(HostPsiClass("com.acme.$name.Entry", annotations = listOf(hostAnnotation("jakarta.persistence.Entity"))),
                       ModuleManager.getInstance(project).newModule("$name.iml", "JAVA_MODULE"))
    }
    listOf("ds1" to "dev", "ds2" to "test").forEach { (id, name) ->
      DataSourceStorage.getProjectStorage(project).addDataSource(LocalDataSource(id).also { it.name = name; it.url = "jdbc:h2:mem:$name" })
    }
    DiffGenerationConfig.getInstance(project).apply { sourceDiffType = ChangelogDiffType.MODEL; sourceModelValue = "reports" }
    JpbDataSourceConfig.getInstance(project).saveDefaultDbConnection("reports", "ds2")

    val seen = mutableListOf<String>()
    val watcher = thread {
      repeat(100) {
        val dialog = Window.getWindows().filterIsInstance<JDialog>().firstOrNull { it.isShowing && it.title == "Diff Change Log" }
        if (dialog != null && (it > 50 || components(dialog.contentPane).any { c -> c is JComboBox<*> && c.selectedItem.toString() == "test" })) {
          SwingUtilities.invokeAndWait {
            components(dialog.contentPane).forEach { c ->
              when {
                c is JComboBox<*> && c.selectedItem != null -> seen += "combo:${c.selectedItem}"
                c is AbstractButton && c.isSelected -> seen += "selected:${c.text}"
                c is JLabel && c.isShowing && !c.text.isNullOrEmpty() -> seen += "label:${c.text}"
              }
            }
            dialog.dispose()
          }
          return@thread
        }
        Thread.sleep(100)
      }
    }
    val entityFile = File(dir, "Person.java").apply { writeText("class Person {}") }
    val psiFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(entityFile)!!)
    val column = object : PsiElement {
      override fun getProject() = project
      override fun getContainingFile() = psiFile
    }
    CreateDiffChangeLogActionFix(ORMReferencesUtil.DataSourceRelatedReference(column, JpaOrmFramework, "name")).applyFix()
    watcher.join()
    assertTrue(seen.containsAll(listOf("combo:reports", "combo:test", "selected:Model", "selected:DB", "selected:Default connection of the persistence unit",
                                       "label:Select a persistence unit", "label:Select a DB connection")), seen.toString())
  }

  private fun showing(title: String): JDialog {
    repeat(200) {
      Window.getWindows().filterIsInstance<JDialog>().firstOrNull { it.isShowing && it.title == title }?.let { return it }
      Thread.sleep(100)
    }
    error("no dialog $title")
  }

  private fun click(dialog: JDialog, text: String) =
    SwingUtilities.invokeAndWait { components(dialog.contentPane).filterIsInstance<JButton>().first { it.text == text }.doClick() }

  // Drives the registered action: the target chosen in the dialog, OK, then the change names of the preview and Save
  private fun diffFromAction(project: HostProject, target: IdeaDataStore, append: Boolean = false): List<String> {
    val changes = mutableListOf<String>()
    val watcher = thread {
      val dialog = showing("Diff Change Log")
      SwingUtilities.invokeAndWait {
        components(dialog.contentPane).filterIsInstance<JComboBox<*>>().filter { it.selectedItem is IdeaDataStore }[1].apply {
          selectedItem = (0 until itemCount).map(::getItemAt).first { (it as IdeaDataStore).id == target.id }
        }
      }
      click(dialog, "OK")
      val preview = showing("Change Log Preview")
      Thread.sleep(500)
      SwingUtilities.invokeAndWait {
        val changeLog = (components(preview.contentPane).filterIsInstance<JTree>().single().model.root as TreeNode).getChildAt(0)
        changeLog.children().toList().flatMap { it.children().toList() }.mapTo(changes) { it.toString() }
      }
      if (!append) click(preview, "Save")
      else SwingUtilities.invokeLater { components(preview.contentPane).filterIsInstance<JButton>().first { it.text == "Save" }.doClick() }
        .also { click(showing("Append Changes"), "Yes") }
    }
    ActionManager.getInstance().getAction("CreateDiffLiquibaseChangeLog")
      .actionPerformed(AnActionEvent.createFromDataContext("test", null) { if (CommonDataKeys.PROJECT.`is`(it)) project else null })
    watcher.join()
    return changes.sorted()
  }

  // End to end: DB to DB on two H2 databases, the preview shows the change sets, Save writes a change log that Liquibase's
  // update applies to the target, the dialog reopens on the last target; then model to DB with one more column in the entity
  @Test
  fun actionDiffsIntoChangeLog() {
    val project = HostProject("diff", dir.path)
    val sql = mapOf("jdbc:h2:mem:diffsource;DB_CLOSE_DELAY=-1" to "CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(255), AGE INT); CREATE TABLE ADDRESS (ID INT PRIMARY KEY, STREET VARCHAR(255))",
                    "jdbc:h2:mem:difftarget;DB_CLOSE_DELAY=-1" to "CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(255))")
    sql.forEach { (url, ddl) -> DriverManager.getConnection(url).use { c -> ddl.split(";").forEach { c.createStatement().execute(it) } } }
    sql.keys.forEachIndexed { i, url -> DataSourceStorage.getProjectStorage(project).addDataSource(LocalDataSource("ds$i").also { it.name = "db$i"; it.url = url }) }
    val (source, target) = DataSourceLoader.getInstance(project).dataStores.map { it as IdeaDataStore }
    DiffGenerationConfig.getInstance(project).apply { sourceDiffType = ChangelogDiffType.DB; sourceDbValue = source.id }
    val changeLog = File(dir, "src/main/resources/db/changelog/changelog-db1.xml").apply { parentFile.mkdirs() }

    assertEquals(listOf("addColumn", "createTable"), diffFromAction(project, target))
    LiquibaseCommandManager.getInstance(project).updateUsePluginLiquibase("db/changelog/changelog-db1.xml", target.dbProperties,
                                                                          fileSystemBaseDir = File(dir, "src/main/resources").path)
    DriverManager.getConnection(target.dbProperties.url).use { c ->
      c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME IN ('PERSON', 'ADDRESS')").use { rs ->
        rs.next(); assertEquals(5, rs.getInt(1))
      }
    }
    SwingUtilities.invokeAndWait { assertEquals(target.id, DiffChangeLogCreationDialog(project).targetDbValue?.id) }

    val main = ModuleManager.getInstance(project).newModule("main.iml", "JAVA_MODULE")
    val string = PsiImmediateClassType("java.lang.String")
    project.addClass(HostPsiClass("com.acme.PERSON", annotations = listOf(hostAnnotation("jakarta.persistence.Entity"))), main).apply {
      field("ID", PsiTypes.intType(), hostAnnotation("jakarta.persistence.Id")); field("NAME", string)
      field("AGE", PsiImmediateClassType("java.lang.Integer")); field("EMAIL", string)
    }
    project.addClass(HostPsiClass("com.acme.ADDRESS", annotations = listOf(hostAnnotation("jakarta.persistence.Entity"))), main).apply {
      field("ID", PsiTypes.intType(), hostAnnotation("jakarta.persistence.Id")); field("STREET", string)
    }
    DiffGenerationConfig.getInstance(project).apply { sourceDiffType = ChangelogDiffType.MODEL; sourceModelValue = "main" }
    val written = changeLog.readText()
    assertEquals(listOf("addColumn"), diffFromAction(project, target, append = true))
    // the change log keeps its change sets, the new one after them, and update runs only the new one
    val appended = changeLog.readText()
    assertEquals(written.substringBeforeLast("</databaseChangeLog>"), appended.substring(0, written.lastIndexOf("</databaseChangeLog>")))
    assertTrue(appended.indexOf("name=\"EMAIL\"") > written.lastIndexOf("</changeSet>"), appended)
    LiquibaseCommandManager.getInstance(project).updateUsePluginLiquibase("db/changelog/changelog-db1.xml", target.dbProperties,
                                                                          fileSystemBaseDir = File(dir, "src/main/resources").path)
    DriverManager.getConnection(target.dbProperties.url).use { c ->
      c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME IN ('PERSON', 'ADDRESS')").use { rs ->
        rs.next(); assertEquals(6, rs.getInt(1))
      }
    }
  }

  private fun attribute(name: String, type: Datatype, mandatory: Boolean = false, id: Boolean = false) = object : EntityAttribute {
    override val name = name
    override val column = name
    override val type = type
    override val isMandatory = mandatory
    override val isId = id
    override val generatedStrategy = if (id) EntityAttribute.GeneratedStrategy.IDENTITY else null
  }

  @Test
  fun previewAndAttributeValuesShowTheirValues() {
    val project = HostProject("table", dir.path)
    val person = object : Entity {
      override val name = "Person"
      override val idAttribute = attribute("id", BasicDatatype.Long, id = true)
      override val attributes = listOf(idAttribute, attribute("birthDate", BasicDatatype.Date),
                                       attribute("active", BasicDatatype.Boolean), attribute("firstName", BasicDatatype.String, mandatory = true))
    }
    SwingUtilities.invokeAndWait {
      val table = AttributeValuesTable(project, DbTypeField(DbType.H2, DbType.ORACLE), true)
      val frame = JFrame("attributes").apply { contentPane.add(table); pack(); isVisible = true }
      table.prepareData(person, "person")
      assertEquals(listOf("first_name", "birth_date", "active"), table.model.data.map { it.name })
      assertEquals(listOf(AttributeValuesTable.ValueType.String, AttributeValuesTable.ValueType.Date, AttributeValuesTable.ValueType.Boolean),
                   table.model.data.map { it.type })
      assertEquals("false", table.getCorrectValue("active", AttributeValuesTable.ValueType.Boolean, null))
      assertEquals("Tom &amp; Jerry", table.getCorrectValue("first_name", AttributeValuesTable.ValueType.String, "Tom & Jerry"))
      assertEquals(3, table.table.rowCount)
      frame.dispose()
    }

    val changeLogFile = File(dir, "diff.xml").apply {
      writeText("""<databaseChangeLog xmlns="http://www.liquibase.org/xml/ns/dbchangelog"><changeSet id="1" author="liq"><createTable tableName="person"/></changeSet>
        <changeSet id="2" author="liq"><addColumn tableName="person"/><createIndex tableName="person"/></changeSet></databaseChangeLog>""")
    }
    val tag = (PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(changeLogFile)!!) as XmlFile).rootTag!!
    lateinit var preview: ChangeLogPreviewDialog
    SwingUtilities.invokeAndWait {
      preview = ChangeLogPreviewDialog(project, mapOf(IdeaDataStore("ds1", "dev", H2DbProperties()) to tag), null,
                                       changeLogTreeBuilder = DefaultChangeLogTreeBuilder, toolbarActionsGroup = "LiquibasePreview")
      preview.setModal(false)
      preview.show()
    }
    var source = ""
    repeat(100) {
      SwingUtilities.invokeAndWait {
        source = components(preview.window.contentPane).filterIsInstance<JTextArea>().firstOrNull()?.text.orEmpty()
      }
      if (source.isEmpty()) Thread.sleep(100)
    }
    SwingUtilities.invokeAndWait {
      assertEquals("Change Log Preview", preview.title)
      val changeLog = preview.tree.rootNode.getChildrenNodeByUserObjectType(ChangeLogModel::class.java).single()
      assertEquals(listOf("1", "2"), changeLog.getChildrenNodeByUserObjectType(ChangeSetModel::class.java).map { it.userObject.toString() })
      assertEquals(listOf("addColumn", "createIndex"), changeLog.getChildAt(1).let { n -> (0 until n.childCount).map { n.getChildAt(it).toString() } })
      preview.close(1)
    }
    assertTrue(source.contains("<changeSet author=\"liq\" id=\"2\">") || source.contains("<changeSet id=\"2\" author=\"liq\">"), source)
  }
}
