// Stand-in for the IDE's usage statistics event data: the stand-in host keeps the values in memory.
package com.intellij.internal.statistic.eventLog

class FeatureUsageData {
  val data: MutableMap<String, Any> = mutableMapOf()
  fun addData(key: String, value: Int): FeatureUsageData = apply { data[key] = value }
  fun addData(key: String, value: Long): FeatureUsageData = apply { data[key] = value }
}
