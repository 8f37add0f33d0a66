/*
 * Builds a new named coroutine scope on the default dispatcher on each call; its supervisor job
 * lets one child fail without cancelling the others.
 */
package com.intellij.liquibase.common

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object LiquibaseCoroutineScopeHolder {
  @JvmStatic
  fun childScope(project: Project, name: String): CoroutineScope =
    CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName(name))
}
