// Stand-in for the IDE's toolbar action of a filter field: shows the field's name and value, pops up its choices.
package com.intellij.ui.filterField

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import javax.swing.JMenuItem
import javax.swing.JPopupMenu

open class FilterFieldAction(fieldSupplier: () -> FilterField) : AnAction() {
  val field: FilterField by lazy(fieldSupplier)

  override fun getTemplateText(): String = field.getCurrentText()?.let { "${field.name}: $it" } ?: field.name

  override fun actionPerformed(e: AnActionEvent) {
    val menu = JPopupMenu()
    for (action in field.buildActions()) {
      menu.add(JMenuItem(action.templateText)).addActionListener { action.actionPerformed(e) }
    }
    val component = e.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT) ?: return
    menu.show(component, 0, component.height)
  }
}
