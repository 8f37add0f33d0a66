/*
 * Deprecated integer event field that clamps each value into its range before storing it under its
 * name.
 */
package com.intellij.database.statistic

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField
import org.jetbrains.annotations.ApiStatus

@ApiStatus.ScheduledForRemoval
@Deprecated("Please, use `com.intellij.internal.statistic.eventLog.events.EventFields.LimitedInt` instead",
            ReplaceWith("EventFields.LimitedInt"))
class LimitedIntEventField(override val name: String, val range: IntRange) : PrimitiveEventField<Int>() {
  override val validationRule: List<String>
    get() = listOf("{regexp#integer}")

  fun addData(fuData: FeatureUsageData, value: Int) {
    // With range 0..10, a value of 15 is stored as 10 and -3 as 0; an empty range (first greater
    // than last) makes `coerceIn` throw.
    val limitedValue = value.coerceIn(range.first, range.last)
    fuData.addData(name, limitedValue)
  }

  /**
   * Untyped values must be Numbers, or the cast fails; `toInt` drops any fraction.
   */
  override fun addData(fuData: FeatureUsageData, value: Any) = addData(fuData, (value as Number).toInt())
}
