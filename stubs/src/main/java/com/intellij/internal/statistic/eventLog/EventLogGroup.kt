// Stand-in for the IDE's usage statistics event group: the stand-in host keeps the logged events in memory.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.VarargEventId

class EventLogGroup(val id: String, val version: Int) {
  /** The logged events: the event id and its data. */
  val events: MutableList<Pair<String, Map<String, Any?>>> = mutableListOf()

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId = VarargEventId(this, eventId, fields.toList())

  fun <T1, T2, T3> registerEvent(eventId: String, f1: EventField<T1>, f2: EventField<T2>, f3: EventField<T3>): EventId3<T1, T2, T3> =
    EventId3(this, eventId, f1, f2, f3)

  /**
   * The extra start and finish fields and the sub-step flag are ignored here, unlike in the IDE's
   * group.
   */
  fun registerIdeActivity(activityName: String?,
                          startEventAdditionalFields: Array<EventField<*>> = emptyArray(),
                          finishEventAdditionalFields: Array<EventField<*>> = emptyArray(),
                          parentActivity: IdeActivityDefinition? = null,
                          subStepWithStepId: Boolean = false): IdeActivityDefinition =
    IdeActivityDefinition(this, activityName, parentActivity)

  fun log(eventId: String, pairs: List<EventPair<*>>) {
    synchronized(events) { events += eventId to pairs.associate { it.field.name to it.logValue() } }
  }
}
