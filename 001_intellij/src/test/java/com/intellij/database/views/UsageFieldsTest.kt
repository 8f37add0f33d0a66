/*
 * Records five values into one FeatureUsageData and compares each stored value together with its
 * Java type. Per the expectations, logarithmic fields round down to a power of two (1000 to 512,
 * 70000 to 65536), and zero stays 0. A limited field clamps into its range: 42 becomes 10 and -3
 * becomes 0.
 */
package com.intellij.database.views

import com.intellij.database.statistic.LimitedIntEventField
import com.intellij.database.statistic.LogarithmicIntEventField
import com.intellij.database.statistic.LogarithmicLongEventField
import com.intellij.internal.statistic.eventLog.FeatureUsageData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The logarithmic and limited event fields round the values they record. */
@Suppress("DEPRECATION")
class UsageFieldsTest {
  @Test
  fun fieldsRound() {
    val fud = FeatureUsageData()
    LogarithmicIntEventField("tables").addData(fud, 1000 as Any)
    LogarithmicIntEventField("none").addData(fud, 0)
    LogarithmicLongEventField("rows").addData(fud, 70000L)
    LimitedIntEventField("schemas", 0..10).addData(fud, 42)
    LimitedIntEventField("negative", 0..10).addData(fud, -3)
    assertEquals(mapOf<String, Any>("tables" to "512:Integer", "none" to "0:Integer", "rows" to "65536:Long", "schemas" to "10:Integer", "negative" to "0:Integer"), fud.data.mapValues { "${it.value}:${it.value.javaClass.simpleName}" })
  }
}
