// Stand-in for the IDE's usage statistics event fields.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

abstract class EventField<T>(val name: String) {
  fun with(data: T): EventPair<T> = EventPair(this, data)
}

class EventPair<T>(val field: EventField<T>, val data: T)

abstract class StringEventField(name: String) : EventField<String?>(name) {
  /** A field whose values outside the allowed ones are logged as "third.party". */
  class ValidatedByAllowedValues(name: String, val allowedValues: List<String>) : StringEventField(name)
}

object EventFields {
  @JvmField
  val LanguageById: EventField<String?> = object : EventField<String?>("lang") {}
}

class VarargEventId(private val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
  fun log(project: Project?, vararg pairs: EventPair<*>) {
    group.log(eventId, pairs.map { pair ->
      val field = pair.field
      if (field is StringEventField.ValidatedByAllowedValues && pair.data !in field.allowedValues) EventPair(field, "third.party") else pair
    })
  }
}
