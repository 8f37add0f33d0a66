// Stand-in for the IDE's usage statistics event group: the stand-in host keeps the logged events in memory.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.VarargEventId

class EventLogGroup(val id: String, val version: Int) {
  /** The logged events: the event id and its data. */
  val events: MutableList<Pair<String, Map<String, Any?>>> = mutableListOf()

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId = VarargEventId(this, eventId, fields.toList())

  internal fun log(eventId: String, pairs: List<EventPair<*>>) {
    synchronized(events) { events += eventId to pairs.associate { it.field.name to it.data } }
  }
}
