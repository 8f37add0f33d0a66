/*
 * Reports Snowflake introspection settings to IDE usage statistics. It registers a stage named
 * snowflake.parameters with two fields. For an SFlakeIntrospector, logStatistics starts that stage
 * and records the introspector's noStageProperties and showLimit values.
 */
package com.intellij.database.dialects.snowflake.introspector

import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.introspection.DBIntrospectorStatsProvider
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.events.EventFields
import org.jetbrains.annotations.NonNls

@NonNls
internal class SFlakeIntrospectorStatsProvider : DBIntrospectorStatsProvider {
  private val NO_STAGE_PROPERTIES = EventFields.Boolean("no_stage_properties")
  private val SHOW_LIMIT = EventFields.Int("show_limit")
  /**
   * Must stay below the two fields, because properties initialize in declaration order.
   */
  private val EVENT = registerStage("snowflake.parameters", NO_STAGE_PROPERTIES, SHOW_LIMIT)

  override fun logStatistics(activity: StructuredIdeActivity, introspector: DBIntrospector) {
    // Any other introspector is ignored, and no stage is logged.
    introspector as? SFlakeIntrospector ?: return

    activity.stageStarted(EVENT) {
      listOf(
        NO_STAGE_PROPERTIES.with(introspector.noStageProperties),
        SHOW_LIMIT.with(introspector.showLimit),
      )
    }
  }
}
