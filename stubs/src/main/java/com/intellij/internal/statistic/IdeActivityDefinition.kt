// Stand-in for the IDE's activity of the usage statistics (a span of work): logs "<name>.started", its stages and "<name>.finished".
package com.intellij.internal.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.openapi.project.Project

class IdeActivityDefinition(val group: EventLogGroup, val activityName: String?, parentActivity: IdeActivityDefinition?) {
  fun started(project: Project?): StructuredIdeActivity = StructuredIdeActivity(this, null).also { it.log("started", emptyList()) }

  fun startedWithParent(project: Project?, parent: StructuredIdeActivity): StructuredIdeActivity =
    StructuredIdeActivity(this, parent).also { it.log("started", emptyList()) }
}

class StructuredIdeActivity(private val definition: IdeActivityDefinition? = null, parent: StructuredIdeActivity? = null,
                            private val project: Project? = null) {
  /** Logs the stage's event with the data [dataSupplier] gives. */
  fun stageStarted(stage: VarargEventId, dataSupplier: () -> List<EventPair<*>>): StructuredIdeActivity {
    stage.log(project, *dataSupplier().toTypedArray())
    return this
  }

  fun finished(): StructuredIdeActivity = finished { emptyList() }

  /**
   * Logs only the given data, where the IDE's finished event also carries the activity id and its
   * duration.
   */
  fun finished(dataSupplier: () -> List<EventPair<*>>): StructuredIdeActivity = apply { log("finished", dataSupplier()) }

  internal fun log(step: String, pairs: List<EventPair<*>>) {
    definition?.group?.log(listOfNotNull(definition.activityName, step).joinToString("."), pairs)
  }
}
