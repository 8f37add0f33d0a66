/*
 * Runs SQL requests against one data source over a lazily opened JDBC connection and reports each
 * step to a chain of auditors. submit records a WorkImpl in the shared state, announces the job
 * and hands process() to the application's pooled executor. process opens or reuses the connection
 * through connect(), runs the statements in order, counts fetched rows and completes the request's
 * promise. cancel() marks the work CANCELLING and cancels the statement in flight; process reads
 * that mark between statements and in its catch block. close() drops the connection and the
 * launched console process, and the next connect() opens both again.
 */
package com.intellij.database.console.session

import com.intellij.database.connection.throwable.info.SimpleErrorInfo
import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.console.JdbcConsoleRunContext
import com.intellij.database.console.JdbcDriverManager
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.audit.AuditService
import com.intellij.database.datagrid.DataProducer
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.datagrid.GridDataRequest
import com.intellij.database.dialects.ChangePasswordFix
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.database.run.audit.AuditorChain
import com.intellij.database.run.audit.CancelProgressAuditor
import com.intellij.database.util.DbImplUtilCore
import com.intellij.execution.ExecutionException
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.util.concurrency.AppExecutorUtil
import org.jetbrains.concurrency.AsyncPromise
import java.io.File
import java.net.URLClassLoader
import java.sql.Connection
import java.sql.Driver
import java.sql.SQLException
import java.sql.Statement
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking

/** A session on a data source: one JDBC connection that runs its requests one after another, told to the auditors. */
class DatabaseSessionImpl(
  override val project: Project,
  override val connectionPoint: DatabaseConnectionPoint,
  override var title: String,
  override val configuration: ConsoleRunConfiguration? = null,
) : UserDataHolderBase(), DatabaseSession, DataProducer {
  override val auditService: AuditService = AuditService()
  private val clientList = CopyOnWriteArrayList<DatabaseSessionClient>()
  private val myState = StateImpl()
  private var connection: Connection? = null
  private var process: ConsoleRunConfiguration.RemoteProcess? = null

  override val target: DatabaseConnectionPoint get() = connectionPoint
  override val displayName: String get() = title
  /**
   * A copy is taken on each read, so callers may iterate it while other threads attach or detach
   * clients.
   */
  override val clients: Array<DatabaseSessionClient> get() = clientList.toTypedArray()
  override val clientsWithFile: Array<DatabaseSessionClientWithFile> get() = clientList.filterIsInstance<DatabaseSessionClientWithFile>().toTypedArray()
  override val isInternal: Boolean get() = false
  override val isService: Boolean get() = false
  /**
   * False both before any connection is opened and after it is closed, since null == false is
   * false.
   */
  override val isConnected: Boolean get() = connection?.isClosed == false
  override val state: DatabaseSession.State get() = myState

  override fun attach(client: DatabaseSessionClient) {
    // A client already in the list is not added again, so each client appears at most once.
    if (client !in clientList) clientList.add(client)
  }

  override fun detach(client: DatabaseSessionClient) {
    clientList.remove(client)
  }

  override fun exchange(client: DatabaseSessionClient, to: DatabaseSession) {
    // Detaches before attaching, so the client is never in both sessions' lists at once.
    detach(client)
    to.attach(client)
  }

  /**
   * A new chain is built on each call, so auditors added to auditService later are seen by the
   * next request; CancelProgressAuditor is always the last one.
   */
  private fun auditor() = AuditorChain(*auditService.auditors.toTypedArray(), CancelProgressAuditor(this))

  /** Runs the request's statements on a pooled thread; the promise is done when they are. */
  fun submit(request: DataRequest.CallRequest): AsyncPromise<Void> {
    val work = WorkImpl(request)
    // The work is recorded before the job reaches the executor, so cancel() can find it even
    // before process starts.
    myState.work.add(work)
    auditor().jobSubmitted(request, this)
    AppExecutorUtil.getAppExecutorService().execute { process(work, request) }
    return request.promise
  }

  private fun process(work: WorkImpl, request: DataRequest.CallRequest) {
    val auditor = auditor()
    val context = DataRequest.Context(request)
    work.state = DatabaseSession.State.WorkState.RUNNING
    auditor.requestStarted(context)
    try {
      val connection = connect()
      for ((index, statement) in request.statements.withIndex()) {
        // Cancellation is checked only between statements; a statement already running is stopped
        // by cancel() calling Statement.cancel, and an exception from that lands in the catch
        // below as CANCELLED.
        if (work.state == DatabaseSession.State.WorkState.CANCELLING) break
        auditor.beforeStatement(context)
        connection.createStatement().use { st ->
          work.statement = st
          // execute is true when the first result is a result set; its rows are only counted, e.g.
          // three rows give fetchFinished(context, index, 3), otherwise the update count is
          // reported.
          if (st.execute(statement.sql)) {
            auditor.fetchStarted(context, index)
            var rows = 0
            st.resultSet.use { while (it.next()) rows++ }
            auditor.fetchFinished(context, index, rows)
          }
          else auditor.updateCountReceived(context, st.updateCount)
        }
        auditor.afterStatement(context)
      }
      // A cancel that arrived after the last statement had started still ends as CANCELLED, not
      // SUCCESS.
      work.status = status(if (work.state == DatabaseSession.State.WorkState.CANCELLING) DatabaseSession.State.WorkStatusType.CANCELLED else DatabaseSession.State.WorkStatusType.SUCCESS, null)
    }
    catch (e: Exception) {
      // An exception while cancelling is taken as the effect of the cancel, so no error is audited
      // for it.
      if (work.state == DatabaseSession.State.WorkState.CANCELLING) work.status = status(DatabaseSession.State.WorkStatusType.CANCELLED, null)
      else {
        auditor.error(context, SimpleErrorInfo.create(e.message, e, listOf(changePasswordFix(e))))
        work.status = status(DatabaseSession.State.WorkStatusType.ERROR, e.message)
      }
    }
    // These steps run after success or any caught exception; the promise is resolved with null
    // even on error, which is reported through the auditor and work.status instead.
    work.statement = null
    work.state = DatabaseSession.State.WorkState.FINISHED
    work.finished = System.currentTimeMillis()
    auditor.requestFinished(context)
    auditor.jobFinished(request, this)
    request.promise.setResult(null)
  }

  /** The change of the password that the dialect's error says has expired, with the session's credentials. */
  private fun changePasswordFix(e: Exception) = configuration?.credentials
    ?.takeIf { e is SQLException && DbImplUtilCore.getDatabaseDialect(connectionPoint.dataSource.dbms)?.isPasswordExpiredError(e) == true }
    ?.let { ChangePasswordFix(connectionPoint.dataSource, it) }

  /** Cancels a submitted request; with [showProgress] the user sees the cancel run in the status bar. */
  fun cancel(request: DataRequest, showProgress: Boolean): DataRequest.Cancel {
    val cancel = DataRequest.Cancel()
    cancel.putUserData(CancelProgressAuditor.SHOW_CANCEL_PROGRESS, showProgress)
    // Looks up the most recent work recorded for this request; null when it was never submitted
    // here.
    val work = myState.getWorkFor(request) as WorkImpl?
    auditor().requestCancelStarted(DataRequest.Context(request), cancel)
    // Work that is unknown or already finished is left alone, and the Cancel is still returned.
    if (work != null && work.state != DatabaseSession.State.WorkState.FINISHED) {
      work.state = DatabaseSession.State.WorkState.CANCELLING
      try {
        // The statement is null before the first statement starts and after the work finishes;
        // while it is null, only the CANCELLING state can stop the loop.
        work.statement?.cancel()
      }
      catch (e: SQLException) {
        cancel.promise.setError(e)
      }
    }
    cancel.promise.setResult(null)
    return cancel
  }

  /** Runs [block] on the session's connection. */
  fun <T> withConnection(block: (Connection) -> T): T = block(connect())

  /** The connection, opened on first use: the console's JDBC process is launched and opens it first, its error is the
   *  session's; the statements then run in this JVM, with the driver from the data source's class path. */
  @Synchronized
  private fun connect(): Connection = connection?.takeIf { !it.isClosed } ?: run {
    val dataSource: LocalDataSource = connectionPoint.dataSource
    // Without a console configuration, the project's default run configuration for the data source
    // is used.
    val config = configuration ?: JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(dataSource, null)
    val user = LocalDataSource.getUsername(connectionPoint)
    val password = config.credentials?.loadPassword(connectionPoint)?.toString()
    // A process left from an earlier connection is destroyed first, so only one is kept in
    // process.
    process?.destroy()
    try {
      // Blocks the calling thread (the pooled one in process) until the console process has
      // started.
      val remote = runBlocking { config.start(project) }
      process = remote
      remote.connect(dataSource.url, user, password)
    }
    catch (e: ExecutionException) {
      // Launch failures become SQLException so process() treats them like any driver error.
      throw SQLException(e.message, e)
    }
    // Each class-path entry becomes a file URL; the loader's parent is this class's loader.
    val classPath = JdbcConsoleRunContext.getIsolatedClassPath(dataSource).pathList.map { File(it).toURI().toURL() }
    val driver = Class.forName(dataSource.driverClass, true, URLClassLoader(classPath.toTypedArray(), javaClass.classLoader))
      .getDeclaredConstructor().newInstance() as Driver
    // A missing user or password is left out of the properties, not set to an empty value.
    val info = Properties().apply { user?.let { put("user", it) }; password?.let { put("password", it) } }
    // The connection is cached; @Synchronized on connect keeps two threads from opening two
    // connections at once.
    driver.connect(dataSource.url, info).also { connection = it }
  }

  fun close() {
    // After close, isConnected is false and the next connect() launches a new process and opens a
    // new connection.
    connection?.close()
    connection = null
    process?.destroy()
    process = null
  }

  /**
   * Each call builds a fresh status object whose errorNavigator is always null.
   */
  private fun status(type: DatabaseSession.State.WorkStatusType, text: String?) = object : DatabaseSession.State.WorkStatus {
    override val type = type
    override val description = text
    override val errorNavigator: DataRequest.CoupledWithEditor.ErrorNavigator? = null
  }

  private inner class WorkImpl(override val request: DataRequest) : DatabaseSession.State.Work {
    val started = System.currentTimeMillis()
    @Volatile var finished = 0L
    @Volatile var statement: Statement? = null
    @Volatile override var state = DatabaseSession.State.WorkState.SUBMITTED
    @Volatile override var status = status(DatabaseSession.State.WorkStatusType.UNKNOWN, null)
    /**
     * A finished value of 0 means still running, e.g. started at 1000 and now 1500 gives 500;
     * finished at 1200 gives 200.
     */
    override val timeSpentMs: Long get() = (if (finished == 0L) System.currentTimeMillis() else finished) - started
  }

  private inner class StateImpl : DatabaseSession.State {
    override val startTime: Long = System.currentTimeMillis()
    override val work: MutableList<DatabaseSession.State.Work> = CopyOnWriteArrayList()
    /**
     * Idle when no recorded work is in progress; FINISHED is excluded explicitly as well.
     */
    override val isIdle: Boolean get() = work.none { it.state.inProgress && it.state != DatabaseSession.State.WorkState.FINISHED }
    override val isCancelled: Boolean get() = work.any { it.state == DatabaseSession.State.WorkState.CANCELLING }
    override val isEmpty: Boolean get() = work.isEmpty()
    /**
     * Sums the time of every work in the list, finished or not.
     */
    override val timeSpentMs: Long get() = work.sumOf { it.timeSpentMs }
    /**
     * Finalized needs both a missing or closed connection and no work in progress.
     */
    override val isFinalized: Boolean get() = !isConnected && isIdle
    /**
     * lastOrNull picks the most recent work when the same owner or request was submitted more than
     * once; matches are by identity.
     */
    override fun getWorkFor(owner: DataRequest.Owner) = work.lastOrNull { it.request.owner === owner }
    override fun getWorkFor(request: GridDataRequest) = work.lastOrNull { it.request === request }
    override fun getMostRecentWork(requests: List<GridDataRequest>) = work.lastOrNull { it.request in requests }
  }
}
