// Stand-in for the IDE's collector of counted usage events (extension point com.intellij.statistics.counterUsagesCollector).
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.eventLog.EventLogGroup

abstract class CounterUsagesCollector {
  abstract fun getGroup(): EventLogGroup
}
