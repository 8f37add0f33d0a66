/*
 * Tests settings code that plugins register as extensions: the SQLite config validator, the Oracle
 * DB link helper, the quick fix for an expired MariaDB password, and the Snowflake external
 * authenticator. Each test finds its extension through PluginHost and drives it with
 * LocalDataSource objects built in the test. The credentials helper keeps passwords in a map keyed
 * by data source name, so whatever a provider or quick fix stores can be read back directly.
 */
package com.intellij.database.dataSource

import com.intellij.credentialStore.OneTimeString
import com.intellij.database.Dbms
import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DatabaseAuthProvider.ApplicabilityLevel
import com.intellij.database.dataSource.url.template.UrlTemplateParser
import com.intellij.database.dataSource.validation.DataSourceProblem
import com.intellij.database.dataSource.validation.DatabaseConfigValidator
import com.intellij.database.dataSource.ui.AuthWidgetBuilder
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.dialects.Obj
import com.intellij.database.dialects.oracle.model.OraDbLink
import com.intellij.database.model.ObjectKind
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.project.HostProject
import com.intellij.util.ui.classpath.SingleRootClasspathElement
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.awt.Component
import java.awt.Container
import java.awt.Window
import java.nio.file.Path
import javax.swing.*
import java.sql.DriverManager
import java.sql.SQLException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class DataSourceSettingsTest {
  private val project = HostProject("p", "/tmp")

  @Test
  fun sqliteValidatorWarnsOnLockableWslFiles() {
    @Suppress("UNCHECKED_CAST")
    val validator = PluginHost.get().extensions<DatabaseConfigValidator<LocalDataSource>>("com.intellij.database.configValidator")
      .single { it.getTargetClass() == LocalDataSource::class.java }
    // Only the first two URLs, a wsl$ share path and a wsl.localhost path, should warn. The plain
    // Linux path, the wsl$ path with nolock=1 and the empty URL should not.
    val urls = listOf("jdbc:sqlite:\\\\wsl$\\Ubuntu\\home\\a.db", "jdbc:sqlite://wsl.localhost/Debian/b.db", "jdbc:sqlite:/home/c.db",
                      "jdbc:sqlite:file:\\\\wsl$\\Ubuntu\\d.db?nolock=1", "")
    val flagged = urls.filter { url ->
      val problems = mutableListOf<DataSourceProblem>()
      validator.collectProblems(project, LocalDataSource.create("s", null, url, null), { problems.add(it) }, null)
      // A URL counts as flagged only if it has at least one problem and every problem is the WSL
      // warning. The isNotEmpty check is needed because all is true for an empty list.
      problems.all { it.level == DataSourceProblem.Level.WARNING && it.message.title == "SQLite file under WSL" } && problems.isNotEmpty()
    }
    assertEquals(urls.take(2), flagged)
  }

  @Test
  fun oracleLinkBecomesDataSource() {
    val helper = PluginHost.get().extensions<LinkedDataSourceHelper>("com.intellij.database.linkedDataSourceHelper").single()
    assertEquals(ObjectKind.DB_LINK, helper.getLinkedDataSourceKind())
    // The template's placeholders are host, port and sid. The assertions below expect a link's
    // target to replace only the sid part.
    val driver = DatabaseDriver("oracle", listOf(UrlTemplateParser("jdbc:oracle:thin:@{host}:{port}:{sid:identifier}")))
    val base = LocalDataSource.create("ora", null, "jdbc:oracle:thin:@db1:1521:ORCL", null).also { it.databaseDriver = driver }
    // Builds a minimal DB link object: only its name, kind, remote database string and connecting
    // user are set.
    fun link(name: String, target: String?, user: String?) = object : Obj(name, ObjectKind.DB_LINK), OraDbLink {
      override val remoteDatabaseString = target
      override val connectUserName = user
    }
    val sales = helper.createLinkedDataSource(link("SALES", "SALESDB", "scott"), base, project)
    val plain = helper.createLinkedDataSource(link("LOOP", null, null), base, project)
    assertEquals(listOf("SALES", "jdbc:oracle:thin:@db1:1521:SALESDB", "scott"), listOf(sales.name, sales.url, sales.username))
    // A link with no target and no user keeps the base URL and gets no user name.
    assertEquals(listOf("LOOP", "jdbc:oracle:thin:@db1:1521:ORCL", null), listOf(plain.name, plain.url, plain.username))
  }

  private fun ds(name: String, dbms: Dbms) = LocalDataSource.create(name, null, "jdbc:x", null).also { it.dbms = dbms }
  /**
   * Builds credentials backed by the given map, keyed by data source name. Both casts throw for
   * points that are not LocalDataSource.
   */
  private fun credentials(store: MutableMap<String, OneTimeString?>) = object : DatabaseCredentials {
    override fun loadPassword(point: DatabaseConnectionPoint) = store[(point as LocalDataSource).name]
    override fun storePassword(config: DatabaseConnectionConfig, password: OneTimeString?) { store[(config as LocalDataSource).name] = password }
  }

  // On the MariaDB server that .ci/run starts: the error of an expired account's session offers the fix, which sets the
  // password typed into its dialog; one the server's check refuses is its error
  @Test
  fun expiredPasswordErrorOffersChangePasswordFix() {
    // Installs the password check plugin so weak passwords are refused, and turns off
    // disconnection of expired accounts so the session can log in and hit the expired error. Then
    // it recreates the user with an expired password.
    val sql = "INSTALL PLUGIN IF NOT EXISTS simple_password_check SONAME 'simple_password_check'; SET GLOBAL disconnect_on_expired_password=OFF;" +
              "DROP USER IF EXISTS expired@localhost; CREATE USER expired@localhost IDENTIFIED BY 'Old-pass1' PASSWORD EXPIRE"
    // Runs the mariadb command line client on this machine. An exit code of 0 means the setup
    // statements succeeded.
    assertEquals(0, ProcessBuilder("mariadb", "-e", sql).inheritIO().start().waitFor())
    // The port comes from the mariadb.port system property, or 3306 when it is unset.
    val url = "jdbc:mariadb://localhost:${System.getProperty("mariadb.port", "3306")}/"
    val ds = LocalDataSource.create("maria", "org.mariadb.jdbc.Driver", url, null).also { it.dbms = Dbms.MYSQL; LocalDataSource.setUsername(it, "expired") }
    ds.databaseDriver = DatabaseDriverImpl("mariadb", listOf()).apply {
      classpathElements = listOf(SingleRootClasspathElement("file://" + Path.of(org.mariadb.jdbc.Driver::class.java.protectionDomain.codeSource.location.toURI())))
    }
    val store = mutableMapOf<String, OneTimeString?>("maria" to OneTimeString("Old-pass1"))
    // The run configuration uses the map-backed credentials, so a password set by the quick fix
    // lands in store.
    val session = DatabaseSessionManager.getInstance(project).openSession(ds, "maria", JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(ds, credentials(store)))
    val errors = mutableListOf<ErrorInfo>()
    session.auditService.addAuditor(object : DataAuditor {
      override fun error(context: DataRequest.Context, errorInfo: ErrorInfo) { errors += errorInfo }
    })
    val done = CompletableFuture<Unit>()
    session.submit(DataRequest.newCallRequest(object : DataRequest.OwnerEx {}, listOf(DataRequest.CallRequest.Statement("SELECT 1", listOf())), null)).onProcessed { done.complete(Unit) }
    // Waits up to 60 seconds for the request to be processed; get throws a TimeoutException
    // otherwise.
    done.get(60, TimeUnit.SECONDS)
    // The one error must offer exactly one quick fix.
    val fix = errors.single().fixes.single()
    assertTrue(errors.single().message.endsWith("You must SET PASSWORD before executing this statement"), errors.single().message)
    // Starts a thread that polls every 50 ms, at most 201 times, for a showing dialog titled with
    // the quick fix's name. It then fills the dialog's only password field and clicks OK on the
    // Swing thread. Meanwhile the caller runs fix.apply, which opens that dialog.
    fun apply(newPass: String) {
      thread {
        val dialog = (0..200).firstNotNullOf { Thread.sleep(50); Window.getWindows().firstOrNull { it is JDialog && it.isShowing && it.title == fix.name } }
        // Lists every component inside the container recursively, each parent before its children.
        fun all(c: Container): List<Component> = c.components.flatMap { listOf(it) + ((it as? Container)?.let(::all) ?: listOf()) }
        SwingUtilities.invokeAndWait {
          all(dialog).filterIsInstance<JPasswordField>().single().text = newPass
          all(dialog).filterIsInstance<JButton>().first { it.text == "OK" }.doClick()
        }
      }
      fix.apply(project)
    }
    // The empty password fails the server's check, so the SQLException reaches the caller and the
    // stored password stays the old one.
    assertTrue(assertThrows<SQLException> { apply("") }.message!!.contains("Your password does not satisfy the current policy requirements"))
    assertEquals("Old-pass1", store["maria"].toString())
    apply("New-pass2")
    assertEquals("New-pass2", store["maria"].toString())
    // Connecting straight to the server proves the new password works and the old one no longer
    // does.
    DriverManager.getConnection(url, "expired", "New-pass2").close()
    assertThrows<SQLException> { DriverManager.getConnection(url, "expired", "Old-pass1") }
    session.close()
  }

  @Test
  fun snowflakeExternalAuthSetsConnectionProperties() = runBlocking {
    val provider = PluginHost.get().extensions<DatabaseAuthProvider>("com.intellij.database.authProvider").single { it.getId() == "Snowflake.ExternalAuthenticator" }
    val (sf, sf2, pg) = listOf(ds("sf", Dbms.SNOWFLAKE), ds("sf2", Dbms.SNOWFLAKE), ds("pg", Dbms.POSTGRES))
    // The provider is applicable to Snowflake and is its default, and it does not apply to
    // Postgres.
    assertEquals(listOf(ApplicabilityLevel.Result.APPLICABLE, ApplicabilityLevel.Result.DEFAULT, ApplicabilityLevel.Result.NOT_APPLICABLE),
                 listOf(provider.getApplicability(sf, ApplicabilityLevel.APPLICABLE), provider.getApplicability(sf, ApplicabilityLevel.DEFAULT), provider.getApplicability(pg, ApplicabilityLevel.DEFAULT)))
    val store = mutableMapOf<String, OneTimeString?>("sf" to OneTimeString("pw"))
    val credentials = credentials(store)
    sf.setAdditionalProperty("authenticator", "externalbrowser")
    LocalDataSource.setUsername(sf, "ann")
    // Copies sf's auth settings into sf2 by loading and then saving them, so sf2 gets the
    // authenticator, user and password without setting them directly.
    provider.saveAuthConfig(sf2, credentials, provider.loadAuthConfig(sf, credentials, false), false)
    val proto = DatabaseConnectionInterceptor.ProtoConnection(sf2, java.util.Properties())
    // Intercepting sf2's connection puts the copied user and authenticator into the connection
    // properties. The password is not among them but is stored under sf2.
    provider.interceptConnection(proto, true)
    assertEquals(mapOf("user" to "ann", "authenticator" to "externalbrowser"), proto.connectionProperties.toMap())
    assertEquals("pw", store["sf2"].toString())
    // A Snowflake data source with nothing set yields no auth config.
    assertNull(provider.loadAuthConfig(ds("empty", Dbms.SNOWFLAKE), credentials, false))
    // the option's form, filled from the data source; what is typed is saved, an emptied field clears its setting
    val widget = AuthWidgetBuilder().also { with(provider) { it.configureWidget(null, credentials, sf) } }
    // reset fills the three text fields from sf and the credentials, in label order.
    widget.reset(sf, credentials)
    val fields = widget.component.components.filterIsInstance<JTextField>()
    assertEquals(listOf("Authenticator:", "User:", "Password:") to listOf("externalbrowser", "ann", "pw"),
                 widget.component.components.filterIsInstance<JLabel>().map { it.text } to fields.map { it.text })
    // In field order, this sets the authenticator to snowflake_jwt, empties the user and types a
    // new password.
    fields.zip(listOf("snowflake_jwt", "", "new")).forEach { (f, text) -> f.text = text }
    widget.save(sf2, credentials)
    // After saving to sf2, the emptied user reads back as null rather than an empty string.
    assertEquals(listOf("snowflake_jwt", null, "new"), listOf(sf2.getAdditionalProperty("authenticator"), LocalDataSource.getUsername(sf2), store["sf2"].toString()))
  }
}
