/*
 * Defines the diff scopes as fixed objects, each turning a project into a GlobalSearchScope only
 * when asked. id is what the combo box matches against a persistence unit's default scope, and
 * name is the label shown.
 */
package com.intellij.liquibase.common.gui

import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

// Where the entities of a diff are taken from
open class DiffScope(val id: String, val name: String, private val searchScope: (Project) -> GlobalSearchScope) {
  fun toSearchScope(project: Project): GlobalSearchScope = searchScope(project)

  override fun toString(): String = name

  object AllPlaces : DiffScope("All Places", "All Places", { GlobalSearchScope.allScope(it) })

  object ProjectFiles : DiffScope("Project Files", "Project Files", { GlobalSearchScope.projectScope(it) })

  object SelectedEntities : DiffScope("Selected Entities", "Selected Entities", { GlobalSearchScope.allScope(it) })
}
