// Stand-in for the IDE's usage statistics field that writes a plain value into the event data.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.FeatureUsageData

abstract class PrimitiveEventField<T> {
  abstract val name: String
  abstract val validationRule: List<String>
  abstract fun addData(fuData: FeatureUsageData, value: Any)
}
