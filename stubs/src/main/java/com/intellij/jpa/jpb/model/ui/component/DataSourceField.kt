// Stand-in for JPA Buddy's DB connection chooser: the project's relational data stores.
package com.intellij.jpa.jpb.model.ui.component

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.DefaultComboBoxModel
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPanel

class DataSourceField(val project: Project) : JPanel(BorderLayout()) {
  val field: JComboBox<DataStore?> = JComboBox()
  val childComponent: JComponent get() = this.field
  val actionIds: List<String> = listOf("jpb.addDataSource")

  init {
    add(field, BorderLayout.CENTER)
  }

  fun initItems() {
    field.model = DefaultComboBoxModel(DataSourceLoader.getInstance(project).getReverseEngineeringDataStores(JpaOrmFramework).toTypedArray<DataStore?>())
  }

  fun selectByDataSourceId(id: String?) {
    if (id == null) return
    (0 until field.itemCount).map { field.getItemAt(it) }.firstOrNull { it?.id == id }?.let { field.selectedItem = it }
  }

  fun getSelectedDataSource(): AbstractRdbmsStore? = field.selectedItem as? AbstractRdbmsStore

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    field.isEnabled = enabled
  }
}
