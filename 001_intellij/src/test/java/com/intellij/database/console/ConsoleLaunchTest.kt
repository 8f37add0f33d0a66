/*
 * Tests how the JDBC console process is launched and how a console session behaves. The launch
 * tests build the Java parameters from a data source and check the class path, system properties,
 * working directory and isolated class-path file. They also check the tuners that add runtime
 * paths for one driver and a SOCKS proxy for SRV-style Mongo URLs reached over SSH. The session
 * test drives a live in-memory H2 database through audit events, a statement error, a cancellation
 * and a failing auditor.
 */
package com.intellij.database.console

import com.intellij.database.connection.throwable.KnownDatabaseException
import com.intellij.database.connection.throwable.info.ErrorInfo
import com.intellij.database.console.session.DatabaseSession.State.WorkStatusType
import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.DataSourceSshTunnelConfiguration
import com.intellij.database.dataSource.DatabaseDriverImpl
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RemoteProcessInitializer
import com.intellij.database.dataSource.artifacts.DatabaseArtifactList.Item.Arch
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.remote.jdbc.RemoteProcessController
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator
import com.intellij.openapi.project.HostProject
import com.intellij.sql.dialects.mongo.js.inspections.MongoSrvSshHandler
import com.intellij.util.net.ProxyCredentialStore
import com.intellij.util.ui.classpath.SingleRootClasspathElement
import kotlinx.coroutines.runBlocking
import org.jetbrains.concurrency.AsyncPromise
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.sql.DriverManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

/** An H2 data source whose driver jar is the one on the tests' class path. */
fun h2(name: String, url: String): LocalDataSource = LocalDataSource.create(name, "org.h2.Driver", url, null).apply {
  // The driver is given a fresh driver object whose class path points at the H2 jar that loaded
  // org.h2.Driver in the test JVM, so the console process can load the same class.
  databaseDriver = DatabaseDriverImpl("h2", listOf()).apply {
    classpathElements = listOf(SingleRootClasspathElement("file://" + Path.of(org.h2.Driver::class.java.protectionDomain.codeSource.location.toURI())))
  }
}

class ConsoleLaunchTest {
  /**
   * The project base path "/tmp/proj" is what "$ProjectFileDir$" expands to in launchCommandLine,
   * giving "/tmp/proj/run".
   */
  private val project = HostProject("p", "/tmp/proj")

  /**
   * Creates each named file empty in dir and adds each as a class-path element. It also registers
   * dir as the native-library folder for every architecture, so java.library.path becomes dir.
   */
  private fun driver(id: String, dir: Path, vararg files: String) = DatabaseDriverImpl(id, listOf()).apply {
    classpathElements = files.map { SingleRootClasspathElement("file://" + Files.createFile(dir.resolve(it))) }
    nativeLibraries = mapOf(Arch.ANY to listOf(dir))
  }

  /**
   * Runs only the tuning step on fresh parameters and returns their VM parameters, where the
   * tuners' system properties end up.
   */
  private fun launch(ds: LocalDataSource) = SimpleJavaParameters().also { JdbcConsoleRunContext(ds).tuneParams(project, it) }.vmParametersList

  @Test
  fun launchCommandLine(@TempDir dir: Path) {
    val ds = LocalDataSource.create("h2", "org.h2.Driver", "jdbc:h2:mem:a", null)
    // readme.txt is on the driver's class path, but the assertion below expects only the two jars
    // among paths under dir, so it is left out of the launched class path.
    ds.databaseDriver = driver("h2", dir, "h2.jar", "extra.jar", "readme.txt")
    ds.workingDir = "\$ProjectFileDir\$/run"
    val params = JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(ds, null).createParameters(project)
    assertEquals(JdbcConsoleRunContext.MAIN_CLASS, params.mainClass)
    // The class path may contain other entries, so only those under dir are compared, in order.
    assertEquals(listOf("h2.jar", "extra.jar").map { dir.resolve(it).toString() }, params.classPath.pathList.filter { it.startsWith(dir.toString()) })
    assertEquals(listOf("org.h2.Driver"), params.programParametersList.parameters)
    // The launched VM gets timezone UTC and uses the driver's native-library folder as
    // java.library.path.
    assertEquals(listOf("UTC", dir.toString()), listOf("user.timezone", "java.library.path").map { params.vmParametersList.getPropertyValue(it) })
    assertEquals("/tmp/proj/run", params.workingDirectory)
    ds.setAdditionalProperty("isolate.class.path", "true")
    // With isolate.class.path set, the driver class path is written to a file whose path is passed
    // in jdbc.classpath. The file holds the jars joined by the platform path separator.
    val isolated = Path.of(launch(ds).getPropertyValue("jdbc.classpath"))
    assertEquals(listOf("h2.jar", "extra.jar").joinToString(java.io.File.pathSeparator) { dir.resolve(it).toString() }, Files.readString(isolated))
    // A data source with no driver class makes tuning fail with an ExecutionException naming the
    // data source.
    val e = assertThrows<ExecutionException> { launch(LocalDataSource.create("none", null, "jdbc:x", null)) }
    assertEquals("No driver class for none", e.message)
  }

  @Test
  fun tunersChangeLaunch(@TempDir dir: Path) = runBlocking {
    val ms = LocalDataSource.create("ms", "com.jb.Driver", "jdbc:jb:sqlserver://db", null)
    // For this driver id, the driver's "dotnet" and backend files are published as system
    // properties holding their full paths.
    ms.databaseDriver = driver("sqlserver.jb", dir, "dotnet", "JdbcDriver.Backend.Host.dll")
    assertEquals(listOf("dotnet", "JdbcDriver.Backend.Host.dll").map { dir.resolve(it).toString() },
                 listOf("dotnet", "backend").map { launch(ms).getPropertyValue("jetbrains.sqlserver.driver.$it.path") })
    val ssh = DataSourceSshTunnelConfiguration(true, "bastion", 22, "u")
    // Both data sources share the same SSH tunnel configuration and differ only in URL.
    val (srv, plain) = listOf("mongodb+srv://cluster.example.net/db", "mongodb://db/x").map { url ->
      LocalDataSource.create(url, "mongo.Driver", url, null).also { it.sshConfiguration = ssh }
    }
    val vm = launch(srv)
    // Only the SRV-style URL gets a SOCKS proxy on localhost, with local addresses excluded from
    // proxying.
    assertEquals("localhost", vm.getPropertyValue("socksProxyHost"))
    assertEquals("localhost|127.*|[::1]", vm.getPropertyValue("socksNonProxyHosts"))
    assertNull(launch(plain).getPropertyValue("socksProxyHost"))
    // single() also asserts that exactly one MongoSrvSshHandler is registered.
    val handler = RemoteProcessInitializer.EP_NAME.extensionList.filterIsInstance<MongoSrvSshHandler>().single()
    val given = mutableListOf<String>()
    // The controller records the user name and password that the handler passes on.
    val controller = object : RemoteProcessController {
      override fun setAuthenticatorPassword(name: String, password: CharArray) { given += name; given += String(password) }
    }
    handler.initProcess(controller, srv, JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(srv, null), project)
    // The credentials stored for localhost at the launched socksProxyPort must be the ones handed
    // to the controller.
    val stored = ProxyCredentialStore.getInstance().getCredentials("localhost", vm.getPropertyValue("socksProxyPort")!!.toInt())!!
    assertEquals(listOf(stored.userName, stored.password.toString()), given)
    // The driver directory is now empty, so tuning cannot find the runtime files and reports a
    // known database error.
    ms.databaseDriver = driver("sqlserver.jb", Files.createDirectory(dir.resolve("empty")))
    val e = assertThrows<KnownDatabaseException> { launch(ms) }
    assertEquals("The .NET runtime of the driver is not found", e.message)
  }

  /**
   * Blocks until the promise is processed or 20 seconds pass. It returns false on timeout, which
   * callers may assert.
   */
  private fun AsyncPromise<*>.await() = CountDownLatch(1).also { l -> onProcessed { l.countDown() } }.await(20, TimeUnit.SECONDS)

  @Test
  fun sessionAuditsAndCancels() {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so the direct
    // JDBC connection below sees the session's data.
    val ds = LocalDataSource.create("mem", "org.h2.Driver", "jdbc:h2:mem:console;DB_CLOSE_DELAY=-1", null)
    val session = DatabaseSessionManager.getInstance(HostProject("s", "/tmp")).openSession(ds, "console")
    val events = mutableListOf<String>()
    session.auditService.addAuditor(object : DataAuditor {
      override fun updateCountReceived(context: DataRequest.Context, updateCount: Int) { events += "update $updateCount" }
      override fun fetchFinished(context: DataRequest.Context, index: Int, rowCount: Int) { events += "fetch $index $rowCount" }
      // Only the message text before the first ';' is recorded, which keeps the asserted strings
      // short.
      override fun error(context: DataRequest.Context, errorInfo: ErrorInfo) { events += "error " + errorInfo.message.substringBefore(";") }
    })
    val owner = object : DataRequest.OwnerEx {}
    // Builds one call request with one statement per SQL string and no parameters, all owned by
    // the same owner.
    fun request(vararg sql: String) = DataRequest.newCallRequest(owner, sql.map { DataRequest.CallRequest.Statement(it, listOf()) }, null)
    // the console's JDBC process finds no driver on its class path: the session reports it
    session.submit(request("SELECT 1")).await()
    // The data source has no driver yet, so the console process fails to load the H2 class and the
    // only event is that error.
    assertEquals(listOf("error java.lang.ClassNotFoundException: org.h2.Driver"), events)
    events.clear()
    // Takes the driver from h2(), whose class path holds the H2 jar.
    ds.databaseDriver = h2(ds.name, ds.url).databaseDriver
    session.submit(request("CREATE TABLE t(a INT)", "INSERT INTO t VALUES (1), (2)", "SELECT * FROM t", "SELECT nope FROM t", "DROP TABLE t")).await()
    // CREATE reports 0 updates, the two-row INSERT reports 2, and the SELECT, statement index 2,
    // fetches 2 rows. The bad column then errors, and no event follows for the DROP.
    assertEquals(listOf("update 0", "update 2", "fetch 2 2", "error Column \"NOPE\" not found"), events)
    assertEquals(WorkStatusType.ERROR, session.state.work.last().status.type)

    // Maps SQL SLEEP onto Thread.sleep so a statement can be kept running long enough to cancel.
    session.submit(request("CREATE ALIAS SLEEP FOR 'java.lang.Thread.sleep(long)'")).await()
    val slow = request("CALL SLEEP(1500)", "CREATE TABLE t2(a INT)")
    session.submit(slow)
    // Polls until the work reaches RUNNING. The extra 100 ms lets CALL SLEEP start before the
    // cancel.
    while (session.state.getWorkFor(slow)?.state != com.intellij.database.console.session.DatabaseSession.State.WorkState.RUNNING) Thread.sleep(10)
    Thread.sleep(100)
    session.cancel(slow, true)
    // The request's own promise is awaited because the submit result was not kept.
    slow.promise.await()
    // The empty invokeAndWait flushes the event queue so the progress indicator's state is up to
    // date.
    SwingUtilities.invokeAndWait {}
    val indicator = BackgroundableProcessIndicator.SHOWN.single()
    // Exactly one indicator was shown; it carries the cancel text and has stopped.
    assertEquals("Cancelling statements of console (mem)" to false, indicator.text to indicator.isRunning)
    assertEquals(WorkStatusType.CANCELLED, session.state.getWorkFor(slow)!!.status.type)
    // H2 stores unquoted names in upper case, so T2 is looked up. Its absence shows that the
    // statement after the cancelled CALL never ran.
    DriverManager.getConnection(ds.url).use { c ->
      assertFalse(c.metaData.getTables(null, null, "T2", null).next())
    }
    // an auditor's failure ends the work as an error, and the session is idle again
    events.clear()
    // The earlier auditor stays registered and records the error event that this throwing auditor
    // causes.
    session.auditService.addAuditor(object : DataAuditor { override fun beforeStatement(context: DataRequest.Context) = throw IllegalStateException("audit") })
    // The promise still completes within the timeout, though the work ends in error, and the
    // session returns to idle.
    assertTrue(session.submit(request("SELECT 1")).await())
    assertEquals(listOf("error audit"), events)
    assertTrue(session.state.isIdle)
  }
}
