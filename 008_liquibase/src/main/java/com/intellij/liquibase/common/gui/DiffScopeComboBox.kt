/*
 * Wraps a combo box of the three scopes in a panel. The persistence unit's configured scope is
 * preselected when it can be found. setSearchScope can change the selection later and records the
 * chosen entities with it.
 */
package com.intellij.liquibase.common.gui

import com.intellij.jpa.jpb.model.config.PersistenceUnitConfig
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.JPanel

// Chooser of the scope of a diff; the persistence unit's default scope is chosen first
class DiffScopeComboBox(val project: Project, persistenceUnit: OrmUnit?) : JPanel(BorderLayout()) {
  val childComponent: JComboBox<DiffScope> = JComboBox(DefaultComboBoxModel(SCOPES.toTypedArray()))
  var selectedEntities: List<EntityPsi> = emptyList()
    private set

  init {
    add(childComponent, BorderLayout.CENTER)
    // Any step may give null: no unit, no config for its name, or no scope with that id. In each
    // of these cases the model's first item, AllPlaces, stays selected.
    persistenceUnit?.let { PersistenceUnitConfig.getInstance(project).findByName(it.name)?.defaultSearchScope }
      ?.let { id -> SCOPES.firstOrNull { it.id == id } }
      ?.let { childComponent.selectedItem = it }
  }

  /**
   * The entities are stored before the selection changes, so listeners reacting to the new scope
   * already see them.
   */
  fun setSearchScope(diffScope: DiffScope, entities: List<EntityPsi>) {
    selectedEntities = entities
    childComponent.selectedItem = diffScope
  }

  companion object {
    val SCOPES: List<DiffScope> = listOf(DiffScope.AllPlaces, DiffScope.ProjectFiles, DiffScope.SelectedEntities)
  }
}
