/*
 * Deprecated long event field that stores each value after rounding it with `roundLogarithmic`, so
 * only coarse magnitudes are recorded.
 */
package com.intellij.database.statistic

import com.intellij.internal.statistic.eventLog.FeatureUsageData
import com.intellij.internal.statistic.eventLog.events.PrimitiveEventField
import org.jetbrains.annotations.ApiStatus

@ApiStatus.ScheduledForRemoval
@Deprecated("Please, use `com.intellij.internal.statistic.eventLog.events.EventFields.LogarithmicLong` instead",
            ReplaceWith("EventFields.LogarithmicLong"))
class LogarithmicLongEventField(override val name: String) : PrimitiveEventField<Long>() {
  override val validationRule: List<String>
    get() = listOf("{regexp#integer}")

  fun addData(fuData: FeatureUsageData, value: Long) {
    fuData.addData(name, roundLogarithmic(value))
  }

  /**
   * Any Number is accepted and converted with `toLong`, so a fractional value loses its fraction;
   * a non-Number fails the cast.
   */
  override fun addData(fuData: FeatureUsageData, value: Any) = addData(fuData, (value as Number).toLong())
}
