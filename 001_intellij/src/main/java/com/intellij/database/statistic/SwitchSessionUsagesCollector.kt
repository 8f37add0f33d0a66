/*
 * Logs an event when a file switches between two sessions of the same data source. The event
 * records what kind of client is switching and which clients the target session already has
 * attached. `log` first filters out cases it does not count, then classifies the file and the new
 * session's clients through the two helpers.
 */
package com.intellij.database.statistic

import com.intellij.database.console.client.DatabaseSessionClientWithFile
import com.intellij.database.console.session.DatabaseSession
import com.intellij.database.util.DbImplUtil
import com.intellij.database.vfs.DbVFSUtils
import com.intellij.database.view.editors.DatabaseEditorUtil
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.vfs.VirtualFile

class SwitchSessionUsagesCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  internal companion object {
    private val GROUP = EventLogGroup("database.session.switch", 1)

    private enum class ClientType {
      GRID, CONSOLE, FILE
    }

    private enum class ClientCount {
      ZERO, ONE, MANY
    }

    /**
     * The third field is null when the new session has zero or several clients, or when its only
     * client's file gets no type.
     */
    private val SWITCH_SESSION_EVENT: EventId3<ClientType, ClientCount, ClientType?> = GROUP.registerEvent(
      "switched",
      EventFields.Enum<ClientType>("new_client_type"),
      EventFields.Enum<ClientCount>("cur_client_count"),
      EventFields.NullableEnum<ClientType>("cur_single_client_type")
    )

    private fun clientCount(clients: Array<DatabaseSessionClientWithFile>): ClientCount {
      return when (clients.size) {
        0 -> ClientCount.ZERO
        1 -> ClientCount.ONE
        else -> ClientCount.MANY
      }
    }

    /**
     * The checks run in order, so console and table files are typed before the general
     * database-file test. Other database virtual files return null, and anything else counts as
     * FILE.
     */
    private fun clientType(virtualFile: VirtualFile): ClientType? {
      return when {
        DbVFSUtils.isConsoleFile(virtualFile) -> ClientType.CONSOLE
        DatabaseEditorUtil.isTableFile(virtualFile) -> ClientType.GRID
        DbImplUtil.isDatabaseVirtualFile(virtualFile) -> null
        else -> ClientType.FILE
      }
    }

    fun log(virtualFile: VirtualFile, oldSession: DatabaseSession?, newSession: DatabaseSession?) {
      // Only switches between two existing sessions are logged.
      if (oldSession == null || newSession == null) return

      // Switches that move to a different data source are ignored.
      if (oldSession.target.dataSource != newSession.target.dataSource) return

      // A file with no client type ends logging here.
      val newClientType = clientType(virtualFile) ?: return

      val clients = newSession.clientsWithFile
      val curClientCount = clientCount(clients)
      // For example, a single console client gives CONSOLE with count ONE; two clients give null
      // with count MANY.
      val curSingleClientType = clients.singleOrNull()?.let { clientType(it.virtualFile) }

      SWITCH_SESSION_EVENT.log(newClientType, curClientCount, curSingleClientType)
    }
  }
}
