// Stand-in for the IDE's usage statistics event fields.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

abstract class EventField<T>(val name: String) {
  infix fun with(data: T): EventPair<T> = EventPair(this, data)

  /** The value as the event log records it. */
  open fun logValue(data: T): Any? = data
}

class EventPair<T>(val field: EventField<T>, val data: T) {
  fun logValue(): Any? = field.logValue(data)
}

abstract class StringEventField(name: String) : EventField<String?>(name) {
  /** A field whose values outside the allowed ones are logged as "third.party". */
  class ValidatedByAllowedValues(name: String, val allowedValues: List<String>) : StringEventField(name)
}

/** A field whose values are logged as a hash, never as they are. */
class AnonymizedEventField(name: String) : EventField<String?>(name) {
  override fun logValue(data: String?): Any? = data?.let {
    java.security.MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) }
  }
}

class EnumEventField<T : Enum<*>?>(name: String) : EventField<T>(name) {
  override fun logValue(data: T): Any? = data?.name
}

object EventFields {
  @JvmField
  val LanguageById: EventField<String?> = object : EventField<String?>("lang") {}

  @JvmField
  val Version: EventField<String?> = object : EventField<String?>("version") {}

  @JvmStatic
  fun Boolean(name: String): EventField<Boolean> = object : EventField<Boolean>(name) {}

  /** An int logged rounded down to a power of two. */
  @JvmStatic
  fun LogarithmicInt(name: String): EventField<Int> = object : EventField<Int>(name) {
    override fun logValue(data: Int): Any = if (data == 0) 0 else Integer.highestOneBit(Math.abs(data)) * Integer.signum(data)
  }

  inline fun <reified T : Enum<*>> Enum(name: String): EventField<T> = EnumEventField(name)

  inline fun <reified T : Enum<*>> NullableEnum(name: String): EventField<T?> = EnumEventField(name)

  @JvmStatic
  fun Int(name: String): EventField<Int> = object : EventField<Int>(name) {}
}

class VarargEventId(private val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
  /**
   * The project is ignored in this stub, while the IDE's logger records the event against the
   * project.
   */
  fun log(project: Project?, vararg pairs: EventPair<*>) {
    group.log(eventId, pairs.map { pair ->
      val field = pair.field
      if (field is StringEventField.ValidatedByAllowedValues && pair.data !in field.allowedValues) EventPair(field, "third.party") else pair
    })
  }
}

class EventId3<T1, T2, T3>(private val group: EventLogGroup, val eventId: String,
                           private val f1: EventField<T1>, private val f2: EventField<T2>, private val f3: EventField<T3>) {
  fun log(v1: T1, v2: T2, v3: T3) {
    group.log(eventId, listOf(f1 with v1, f2 with v2, f3 with v3))
  }
}
