/*
 * Reports a counter statistics event whenever a Spring Data repository is generated from code
 * completion. It belongs to the "spring.data" event group at version 2. It records two things:
 * which base repository type the new repository extends, and the language it was created in. Any
 * parent type outside a fixed allow-list is reported as "Other", so arbitrary user class names are
 * not sent.
 */
package com.intellij.spring.data

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.StringEventField
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object SpringDataFeatureUsagesCollector : CounterUsagesCollector() {
  /**
   * The allow-list of parent repository types, matched by exact fully qualified name.
   */
  private val BASE_REPOSITORY_CLASSES = listOf(
    "org.springframework.data.repository.reactive.RxJava3SortingRepository",
    "org.springframework.data.repository.Repository",
    "org.springframework.data.repository.ListCrudRepository",
    "org.springframework.data.repository.kotlin.CoroutineSortingRepository",
    "org.springframework.data.repository.kotlin.CoroutineCrudRepository",
    "org.springframework.data.jpa.repository.support.JpaRepositoryImplementation",
    "org.springframework.data.jpa.repository.JpaRepository",
    "org.springframework.data.repository.reactive.RxJava3CrudRepository",
    "org.springframework.data.repository.CrudRepository",
    "org.springframework.data.repository.PagingAndSortingRepository",
    "org.springframework.data.repository.ListPagingAndSortingRepository",
    "org.springframework.data.repository.reactive.ReactiveSortingRepository"
  )
  /**
   * This field accepts only values from BASE_REPOSITORY_CLASSES when the event is validated.
   */
  private val PARENT_REPOSITORY_CLASS = StringEventField.ValidatedByAllowedValues("parent_repository_class",
                                                                                  BASE_REPOSITORY_CLASSES)

  /**
   * The version number has to change whenever the event schema registered on this group changes.
   */
  private val GROUP = EventLogGroup("spring.data", 2)

  private val NEW_REPOSITORY_CREATED_FROM_COMPLETION = GROUP.registerVarargEvent("repository.created.from.completion",
                                                                                  PARENT_REPOSITORY_CLASS,
                                                                                  EventFields.LanguageById)

  override fun getGroup(): EventLogGroup {
    return GROUP
  }

  fun repositoryGeneratedEventFromCompletion(project: Project, parentRepository: String?, language: String?) {
    // Matching is exact string equality. A null parent, or a user type such as
    // "com.example.MyBaseRepo", becomes "Other", while
    // "org.springframework.data.jpa.repository.JpaRepository" is reported unchanged.
    val parentClass = BASE_REPOSITORY_CLASSES.find { it == parentRepository } ?: "Other"
    NEW_REPOSITORY_CREATED_FROM_COMPLETION.log(
      project,
      PARENT_REPOSITORY_CLASS.with(parentClass),
      EventFields.LanguageById.with(language)
    )
  }
}
