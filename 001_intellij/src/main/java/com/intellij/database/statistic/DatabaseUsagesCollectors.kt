package com.intellij.database.statistic

import com.intellij.database.Dbms
import com.intellij.internal.statistic.eventLog.events.EventField

object DatabaseUsagesCollectors {
  /** A field logging the kind of database by name. */
  class DbmsEventField(name: String) : EventField<Dbms?>(name) {
    override fun logValue(data: Dbms?): Any? = data?.name
  }
}
