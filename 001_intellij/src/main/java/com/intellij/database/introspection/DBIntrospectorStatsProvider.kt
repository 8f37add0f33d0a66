package com.intellij.database.introspection

import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.VarargEventId

/** Logs what a finished introspection of a database learned about its settings; registered under [EP_NAME]. */
interface DBIntrospectorStatsProvider {
  fun logStatistics(activity: StructuredIdeActivity, introspector: DBIntrospector)

  /** An introspection stage's event in the introspection group. */
  fun registerStage(name: String, vararg fields: EventField<*>): VarargEventId = GROUP.registerVarargEvent(name, *fields)

  companion object {
    const val EP_NAME = "com.intellij.database.introspectorStatsProvider"

    val GROUP = EventLogGroup("database.introspection", 1)
  }
}
