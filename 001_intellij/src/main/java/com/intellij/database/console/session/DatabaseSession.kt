/*
 * Declares the contract for a database console session bound to one connection point, which
 * clients attach to, detach from or move to another session. The session exposes a State that
 * tracks Work items, one per data request, each carrying a lifecycle WorkState and a result
 * WorkStatus. Listeners learn of session state changes through a shared message-bus Topic.
 */
package com.intellij.database.console.session

import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.dataSource.DatabaseConnectionPoint
import com.intellij.database.dataSource.connection.audit.AuditService
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.datagrid.GridDataRequest
import com.intellij.database.run.ConsoleRunConfiguration
import com.intellij.database.run.audit.TxMarkerAuditor
import com.intellij.database.run.session.LogViewOwner
import com.intellij.database.run.session.VisibleSession
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.UserDataHolder
import com.intellij.util.messages.Topic
import javax.swing.Icon
import kotlin.jvm.JvmStatic
import org.jetbrains.annotations.Nls

interface DatabaseSession : VisibleSession<DatabaseConnectionPoint>, DataRequest.TxIsolationOwner, TxMarkerAuditor.TxMarkerHolder, LogViewOwner, UserDataHolder {
  companion object {
    /**
     * One Topic object lives in the companion and is shared by every session, so subscribers to it
     * receive events from all sessions.
     */
    @JvmStatic
    val topic: Topic<DatabaseSessionStateListener> = Topic.create(
      "database session state topic", DatabaseSessionStateListener::class.java
    )
  }

  val connectionPoint: DatabaseConnectionPoint

  val configuration: ConsoleRunConfiguration?

  val auditService: AuditService

  val clients: Array<DatabaseSessionClient>

  val clientsWithFile: Array<DatabaseSessionClientWithFile>

  val project: Project

  val isInternal: Boolean

  val isService: Boolean

  @get:Nls
  @set:Nls
  var title: String

  fun attach(client: DatabaseSessionClient)

  fun detach(client: DatabaseSessionClient)

  fun exchange(client: DatabaseSessionClient, to: DatabaseSession)

  val isConnected: Boolean

  val state: State

  /**
   * Reads the current state on each call rather than caching it, so the answer follows the latest
   * State object.
   */
  fun isCancelled(): Boolean {
    return state.isCancelled
  }

  interface State {
    val isIdle: Boolean

    val isCancelled: Boolean

    val isEmpty: Boolean

    val startTime: Long

    val work: MutableList<Work>

    val timeSpentMs: Long

    val isFinalized: Boolean

    /**
     * These lookups return null when no tracked Work matches the owner or request.
     */
    fun getWorkFor(owner: DataRequest.Owner): Work?

    fun getWorkFor(request: GridDataRequest): Work?

    fun getMostRecentWork(requests: List<GridDataRequest>): Work?

    interface Work {
      val timeSpentMs: Long

      val request: DataRequest

      val state: WorkState

      val status: WorkStatus
    }

    /**
     * Only RUNNING and CANCELLING count as in progress: a SUBMITTED request is queued but not
     * started, and FINISHED is done.
     */
    enum class WorkState(val inProgress: Boolean) {
      SUBMITTED(false),
      RUNNING(true),
      CANCELLING(true),
      FINISHED(false)
    }

    enum class WorkStatusType(val icon: Icon?) {
      SUCCESS(AllIcons.RunConfigurations.TestPassed),
      WARNING(AllIcons.General.Warning),
      ERROR(AllIcons.RunConfigurations.TestError),
      CANCELLED(AllIcons.RunConfigurations.TestSkipped),
      /**
       * UNKNOWN is the only type without an icon, so code that renders the icon must handle null.
       */
      UNKNOWN(null);
    }

    interface WorkStatus {
      val type: WorkStatusType

      @get:NlsContexts.DetailedDescription
      val description: String?

      val errorNavigator: DataRequest.CoupledWithEditor.ErrorNavigator?
    }
  }
}
