/*
 * Combo box panel listing the persistence units of every ORM provider whose framework is present
 * in the project. updatePersistenceUnitItems rebuilds the list from the providers and restores the
 * earlier selection by name. The select methods pick the first unit that matches a name or module
 * and leave the selection unchanged when none matches.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.event.ActionListener
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.JPanel

// Chooser of a persistence unit among the ORM units of the project
class PersistenceUnitField(val project: Project) : JPanel(BorderLayout()) {
  val field: JComboBox<OrmUnit> = JComboBox()

  init {
    add(field, BorderLayout.CENTER)
  }

  fun init() = updatePersistenceUnitItems()

  fun updatePersistenceUnitItems() {
    // The name is read before the model is replaced, because replacing the model changes the
    // selection.
    val selected = persistenceUnitName
    val units = OrmUnitsProvider.EP_NAME.extensionList.filter { it.isFrameworkPresent(project) }.flatMap { it.getUnits(project) }
    field.model = DefaultComboBoxModel(units.toTypedArray())
    selectByPersistenceName(selected)
  }

  fun selectByPersistenceName(name: String?) {
    if (name == null) return
    (0 until field.itemCount).map { field.getItemAt(it) }.firstOrNull { it.name == name }?.let { field.selectedItem = it }
  }

  fun selectByModule(module: Module) {
    (0 until field.itemCount).map { field.getItemAt(it) }.firstOrNull { it.module == module }?.let { field.selectedItem = it }
  }

  fun addActionListener(listener: ActionListener) = field.addActionListener(listener)

  val persistenceUnit: OrmUnit? get() = this.field.selectedItem as? OrmUnit

  val persistenceUnitName: String? get() = persistenceUnit?.name

  /**
   * No selection counts as empty, and so does a unit whose entities are null.
   */
  fun isSelectedPersistenceUnitEmpty(): Boolean = persistenceUnit?.entities?.isEmpty() ?: true
}
