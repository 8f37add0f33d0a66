package com.intellij.database.dataSource

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.url.template.UrlTemplateParser
import com.intellij.database.dataSource.validation.DataSourceProblem
import com.intellij.database.dataSource.validation.DatabaseConfigValidator
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.database.console.h2
import com.intellij.database.dialects.ChangePasswordFix
import com.intellij.database.dialects.ChangePasswordFixApplyClosure
import com.intellij.database.dialects.Obj
import com.intellij.database.view.DatabaseRefactoringHandler
import com.intellij.database.view.ui.DatabaseConfigEditor
import com.intellij.database.dataSource.url.template.UrlEditorModel
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.model.ObjectKind
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.JLabel
import javax.swing.JTextField
import java.sql.DriverManager
import java.sql.SQLException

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

  private fun ds(name: String, dbms: Dbms) = LocalDataSource.create(name, null, "jdbc:x", null).also { it.dbms = dbms }
  private fun credentials(store: MutableMap<String, OneTimeString?>) = object : DatabaseCredentials {
    override fun loadPassword(point: DatabaseConnectionPoint) = store[(point as LocalDataSource).name]
    override fun storePassword(config: DatabaseConnectionConfig, password: OneTimeString?) { store[(config as LocalDataSource).name] = password }
  }

  @Test
  fun changePasswordFixChangesUserPassword() = runBlocking {
    val url = "jdbc:h2:mem:pw;DB_CLOSE_DELAY=-1"
    val admin = DriverManager.getConnection(url, "sa", "").apply { createStatement().execute("CREATE USER ann PASSWORD 'old' ADMIN") }
    val store = mutableMapOf<String, OneTimeString?>("pw" to OneTimeString("old"))
    val configurable = DataSourceConfigurable(DataSourceConfigurable.UrlEditor(UrlEditorModel(listOf())))
    val editor = object : DatabaseConfigEditor {
      override fun <T> getConfigurable(target: Any, create: Boolean, cls: Class<T>): T? = cls.cast(configurable)
      override fun onDataSourceUpdated(target: Any) {}
    }
    val ds = h2("pw", url).also { LocalDataSource.setUsername(it, "ann") }
    suspend fun apply(newPass: String) = ChangePasswordFixApplyClosure(
      DatabaseRefactoringHandler(project, ds, credentials(store), listOf("ALTER USER ann SET PASSWORD '$newPass'")),
      ChangePasswordFix(ds), project, credentials(store), newPass, editor).invoke(this)
    apply("new")
    assertEquals("new", store["pw"].toString())
    DriverManager.getConnection(url, "ann", "new").close()
    // signed in with a stale password, nothing changes
    store["pw"] = OneTimeString("old")
    assertTrue((runCatching { apply("newer") }.exceptionOrNull() as SQLException).message!!.startsWith("Wrong user name or password"))
    assertEquals("old", store["pw"].toString())
    admin.close()
  }

  @Test
  fun snowflakeExternalAuthSetsConnectionProperties() = runBlocking {
    val provider = PluginHost.get().extensions<DatabaseAuthProvider>("com.intellij.database.authProvider").single { it.getId() == "Snowflake.ExternalAuthenticator" }
    val (sf, sf2, pg) = listOf(ds("sf", Dbms.SNOWFLAKE), ds("sf2", Dbms.SNOWFLAKE), ds("pg", Dbms.POSTGRES))
    assertEquals(listOf(ApplicabilityLevel.Result.APPLICABLE, ApplicabilityLevel.Result.DEFAULT, ApplicabilityLevel.Result.NOT_APPLICABLE),
                 listOf(provider.getApplicability(sf, ApplicabilityLevel.APPLICABLE), provider.getApplicability(sf, ApplicabilityLevel.DEFAULT), provider.getApplicability(pg, ApplicabilityLevel.DEFAULT)))
    val store = mutableMapOf<String, OneTimeString?>("sf" to OneTimeString("pw"))
    val credentials = credentials(store)
    sf.setAdditionalProperty("authenticator", "externalbrowser")
    LocalDataSource.setUsername(sf, "ann")
    provider.saveAuthConfig(sf2, credentials, provider.loadAuthConfig(sf, credentials, false), false)
    val proto = DatabaseConnectionInterceptor.ProtoConnection(sf2, java.util.Properties())
    provider.interceptConnection(proto, true)
    assertEquals(mapOf("user" to "ann", "authenticator" to "externalbrowser"), proto.connectionProperties.toMap())
    assertEquals("pw", store["sf2"].toString())
    assertNull(provider.loadAuthConfig(ds("empty", Dbms.SNOWFLAKE), credentials, false))
    // the option's form, filled from the data source; what is typed is saved, an emptied field clears its setting
    val widget = AuthWidgetBuilder().also { with(provider) { it.configureWidget(null, credentials, sf) } }
    widget.reset(sf, credentials)
    val fields = widget.component.components.filterIsInstance<JTextField>()
    assertEquals(listOf("Authenticator:", "User:", "Password:") to listOf("externalbrowser", "ann", "pw"),
                 widget.component.components.filterIsInstance<JLabel>().map { it.text } to fields.map { it.text })
    fields.zip(listOf("snowflake_jwt", "", "new")).forEach { (f, text) -> f.text = text }
    widget.save(sf2, credentials)
    assertEquals(listOf("snowflake_jwt", null, "new"), listOf(sf2.getAdditionalProperty("authenticator"), LocalDataSource.getUsername(sf2), store["sf2"].toString()))
  }
}
