package com.intellij.database.dataSource

import com.intellij.database.dataSource.url.template.UrlTemplateParser
import com.intellij.database.dataSource.validation.DataSourceProblem
import com.intellij.database.dataSource.validation.DatabaseConfigValidator
import com.intellij.database.dialects.Obj
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.model.ObjectKind
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DataSourceSettingsTest {
  private val project = HostProject("p", "/tmp")

  @Test
  fun sqliteValidatorWarnsOnLockableWslFiles() {
    @Suppress("UNCHECKED_CAST")
    val validator = PluginHost.get().extensions<DatabaseConfigValidator<LocalDataSource>>("com.intellij.database.configValidator")
      .single { it.getTargetClass() == LocalDataSource::class.java }
    val urls = listOf("jdbc:sqlite:\\\\wsl$\\Ubuntu\\home\\a.db", "jdbc:sqlite://wsl.localhost/Debian/b.db", "jdbc:sqlite:/home/c.db",
                      "jdbc:sqlite:file:\\\\wsl$\\Ubuntu\\d.db?nolock=1", "")
    val flagged = urls.filter { url ->
      val problems = mutableListOf<DataSourceProblem>()
      validator.collectProblems(project, LocalDataSource.create("s", null, url, null), { problems.add(it) }, null)
      problems.all { it.level == DataSourceProblem.Level.WARNING && it.message.title == "SQLite file under WSL" } && problems.isNotEmpty()
    }
    assertEquals(urls.take(2), flagged)
  }

  @Test
  fun oracleLinkBecomesDataSource() {
    val helper = PluginHost.get().extensions<LinkedDataSourceHelper>("com.intellij.database.linkedDataSourceHelper").single()
    assertEquals(ObjectKind.DB_LINK, helper.getLinkedDataSourceKind())
    val driver = DatabaseDriver("oracle", listOf(UrlTemplateParser("jdbc:oracle:thin:@{host}:{port}:{sid:identifier}")))
    val base = LocalDataSource.create("ora", null, "jdbc:oracle:thin:@db1:1521:ORCL", null).also { it.databaseDriver = driver }
    fun link(name: String, target: String?, user: String?) = object : Obj(name, ObjectKind.DB_LINK), OraDbLink {
      override val remoteDatabaseString = target
      override val connectUserName = user
    }
    val sales = helper.createLinkedDataSource(link("SALES", "SALESDB", "scott"), base, project)
    val plain = helper.createLinkedDataSource(link("LOOP", null, null), base, project)
    assertEquals(listOf("SALES", "jdbc:oracle:thin:@db1:1521:SALESDB", "scott"), listOf(sales.name, sales.url, sales.username))
    assertEquals(listOf("LOOP", "jdbc:oracle:thin:@db1:1521:ORCL", null), listOf(plain.name, plain.url, plain.username))
  }
}
