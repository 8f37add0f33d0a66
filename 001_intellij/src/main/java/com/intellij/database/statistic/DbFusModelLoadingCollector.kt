/*
 * Records usage-statistics activities for database model loading: one parent "loading" activity
 * per project (or per application when the project is null) and a child activity per data source
 * under it. `loading` and `finishedLoading` keep a reference count on the shared parent, so it
 * finishes only when its last holder lets go. `logStarted` takes a reference and stores the child
 * activity. `logFinished` or `logFailed` then removes and finishes that child with its event
 * fields and gives the reference back.
 */
package com.intellij.database.statistic

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.model.DasModel
import com.intellij.database.model.serialization.ModelImporter
import com.intellij.database.util.AsyncUtil
import com.intellij.internal.statistic.IdeActivityDefinition
import com.intellij.internal.statistic.StructuredIdeActivity
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.AnonymizedEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.project.Project
import com.intellij.util.containers.CollectionFactory
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicInteger

object DbFusModelLoadingCollector : CounterUsagesCollector() {
  /**
   * Weak keys mean these entries do not keep a project or the application reachable; each value
   * counts the open references held for its key.
   */
  private val activities: ConcurrentMap<ComponentManager, LoadingActivity> = CollectionFactory.createConcurrentWeakMap()
  /**
   * Holds the child activity of each data source whose load has started but not yet finished or
   * failed.
   */
  private val dataSourceActivities: ConcurrentMap<LocalDataSource, StructuredIdeActivity> = CollectionFactory.createConcurrentWeakMap()

  private val GROUP = EventLogGroup("db.model.loading", 8)

  private val DATA_SOURCE_ID = AnonymizedEventField("data_source_id")
  private val DBMS = DatabaseUsagesCollectors.DbmsEventField("dbms")

  private val LOADING_RESULT = EventFields.Enum<LoadingResult>("loading_result")

  private val WAS_MIGRATED = EventFields.Boolean("was_migrated")

  /**
   * Logarithmic fields report schema and object counts in coarse buckets rather than exact
   * numbers.
   */
  private val TOTAL_SCHEMAS = EventFields.LogarithmicInt("total_schemas")
  private val VISIBLE_SCHEMAS = EventFields.LogarithmicInt("visible_schemas")
  private val TOTAL_OBJECTS = EventFields.LogarithmicInt("total_objects")

  private val LOADING_ACTIVITY: IdeActivityDefinition = GROUP.registerIdeActivity("loading")

  // Per data source sub-step of the loading activity
  private val LOADING_DATA_SOURCE_ACTIVITY: IdeActivityDefinition = GROUP.registerIdeActivity(
    "loading_data_source",
    emptyArray(),
    arrayOf(
      DATA_SOURCE_ID, DBMS, EventFields.Version,
      LOADING_RESULT,
      TOTAL_SCHEMAS, VISIBLE_SCHEMAS, TOTAL_OBJECTS,
      WAS_MIGRATED),
    LOADING_ACTIVITY,
    true
  )

  override fun getGroup(): EventLogGroup = GROUP

  private enum class LoadingResult {
    FAST, FAST_FAILED_TO_SLOW, SLOW, CANCELLED, FAILED
    ;
    /**
     * Ignores its receiver, so callers reach it through any constant, as in `FAST.from(...)`.
     * loadedFast wins over triedFast: (false, true) gives FAST, (true, false) gives
     * FAST_FAILED_TO_SLOW, and (false, false) gives SLOW.
     */
    fun from(triedFast: Boolean, loadedFast: Boolean): LoadingResult {
      return when {
        loadedFast -> FAST
        triedFast -> FAST_FAILED_TO_SLOW
        else -> SLOW
      }
    }
  }

  // Loading activity shared per project (or application), finished when the last reference is released
  private class LoadingActivity(project: Project?) {
    val activity: StructuredIdeActivity = LOADING_ACTIVITY.started(project)
    /**
     * Starts at zero; the `loading` call that creates this object raises it to one straight away.
     */
    private val refCount = AtomicInteger(0)

    fun ref() {
      refCount.incrementAndGet()
    }

    /**
     * Returns true only for the call that brings the count to zero, after finishing the activity.
     * For example, after two `loading` calls, the first `finishedLoading` leaves the count at 1
     * and returns false, and the second finishes the activity and returns true.
     */
    fun deref(): Boolean {
      if (refCount.decrementAndGet() == 0) {
        activity.finished()
        return true
      }
      return false
    }
  }

  fun loading(project: Project?): StructuredIdeActivity {
    // A null project is keyed by the application, so all loads without a project share one parent
    // activity.
    val key: ComponentManager = project ?: ApplicationManager.getApplication()
    // Creating a LoadingActivity starts its activity, so the parent begins on the first reference
    // for this key.
    val activity = activities.getOrPut(key) { LoadingActivity(project) }
    activity.ref()
    return activity.activity
  }

  fun finishedLoading(project: Project?) {
    val key: ComponentManager = project ?: ApplicationManager.getApplication()
    // Drops the entry once the count reaches zero, so a later `loading` starts a fresh parent
    // activity; with no entry for the key, nothing happens.
    if (activities[key]?.deref() == true) activities.remove(key)
  }

  fun logStarted(project: Project?, dataSource: LocalDataSource) {
    // `loading(project)` takes a parent reference here, which `logFinished` or `logFailed`
    // releases later through `finishedLoading`.
    dataSourceActivities[dataSource] = LOADING_DATA_SOURCE_ACTIVITY.startedWithParent(project, loading(project))
  }

  fun logFinished(project: Project?, dataSource: LocalDataSource, model: DasModel, importer: ModelImporter) {
    // When no started activity is stored for this data source, `remove` yields null and no event
    // is logged, yet the parent reference is still released below.
    dataSourceActivities.remove(dataSource)?.finished {
      // Counts come from the loaded model at the moment the child activity ends.
      val objects = DbFusIntrospectionLogger.ObjectCounts.countObjects(dataSource, model)
      listOf(
        DATA_SOURCE_ID with dataSource.uniqueId,
        DBMS with dataSource.dbms,
        EventFields.Version with dataSource.version.toString(),
        LOADING_RESULT with LoadingResult.FAST.from(importer.triedLoadFast, importer.loadedFast),
        WAS_MIGRATED with importer.wasMigrated,
        TOTAL_SCHEMAS with objects.schemas,
        VISIBLE_SCHEMAS with objects.visibleSchemas,
        TOTAL_OBJECTS with objects.total)
    }
    // Gives back the parent reference taken in `logStarted`.
    finishedLoading(project)
  }

  fun logFailed(project: Project?, dataSource: LocalDataSource, th: Throwable?) {
    // No model reaches this path, so failure events carry no object counts or migration flag.
    dataSourceActivities.remove(dataSource)?.finished {
      listOf(
        DATA_SOURCE_ID with dataSource.uniqueId,
        DBMS with dataSource.dbms,
        EventFields.Version with dataSource.version.toString(),
        LOADING_RESULT with if (AsyncUtil.isCancellation(th)) LoadingResult.CANCELLED else LoadingResult.FAILED,
      )
    }
    finishedLoading(project)
  }
}
