package com.intellij.liquibase

import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.liquibase.common.DefaultDiffResultPostProcessor
import com.intellij.liquibase.common.LiquibaseCommandManager
import com.intellij.liquibase.common.LiquibaseGenerationContext
import com.intellij.liquibase.common.gui.DiffScope
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.HostProject
import com.intellij.psi.impl.HostPsiClass
import com.intellij.psi.impl.HostPsiLiteral
import com.intellij.psi.impl.hostAnnotation
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.search.GlobalSearchScopesCore
import liquibase.diff.DiffGeneratorFactory
import liquibase.diff.compare.CompareControl
import liquibase.ext.intellij.database.IntellijDatabase
import liquibase.ext.intellij.database.connection.IntellijConnection
import liquibase.structure.core.Column
import liquibase.structure.core.Table
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.sql.DriverManager

// A real Liquibase diff of two H2 schemas, filtered by the entities outside the diff's scope
class DiffPostProcessorTest {
  @TempDir
  lateinit var dir: File

  @Test
  fun excludesTablesOfEntitiesOutsideTheScope() {
    val project = HostProject("postprocessor", dir.path)
    val main = ModuleManager.getInstance(project).newModule("main.iml", "JAVA_MODULE")
    listOf("model.Person" to "PERSON", "model.Address" to "ADDRESS", "legacy.Legacy" to "LEGACY").forEach { (name, entity) ->
      project.addClass(HostPsiClass("com.acme.$name", annotations = listOf(hostAnnotation("jakarta.persistence.Entity", "name" to HostPsiLiteral(entity)))), main)
    }
    val model = File(dir, "src/com/acme/model").apply { mkdirs() }
    DriverManager.getConnection("jdbc:h2:mem:target;DB_CLOSE_DELAY=-1").use { c ->
      listOf("PERSON", "ADDRESS", "LEGACY").forEach { c.createStatement().execute("CREATE TABLE $it (ID INT PRIMARY KEY, NAME VARCHAR(20))") }
    }
    val manager = LiquibaseCommandManager.getInstance(project)
    val reference = manager.createDatabase(H2DbProperties().apply { url = "jdbc:h2:mem:reference;DB_CLOSE_DELAY=-1" }, null, true).first
    val target = manager.createDatabase(H2DbProperties().apply { url = "jdbc:h2:mem:target;DB_CLOSE_DELAY=-1" }, null, true).first
    val diff = DiffGeneratorFactory.getInstance().compare(reference, target, CompareControl())

    val modelDir = LocalFileSystem.getInstance().findFileByIoFile(model)!!
    val scope = DiffScope("model", "Model") { GlobalSearchScopesCore.directoryScope(it, modelDir, true) }
    val connection = IntellijConnection(project, LiquibaseGenerationContext(project, JpaOrmFramework, "main", scope))
    DefaultDiffResultPostProcessor(IntellijDatabase(), connection, diff).postProcessDiffResult()

    assertEquals(setOf("PERSON", "ADDRESS"), diff.getUnexpectedObjects(Table::class.java).map { it.name }.toSet())
    assertEquals(setOf("PERSON", "ADDRESS"), diff.getUnexpectedObjects(Column::class.java).map { it.relation.name }.toSet())
  }
}
