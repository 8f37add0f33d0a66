/*
 * Renders bean list rows by building each row's text and passing it to a standard Swing cell
 * renderer. The label that renderer returns is then given an icon and used for the cell.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.icons.AllIcons
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

class BeansListRenderer(private val useShortNames: Boolean) : ListCellRenderer<BeansListItem> {
  var isCompact: Boolean = false
  private val delegate = DefaultListCellRenderer()

  override fun getListCellRendererComponent(list: JList<out BeansListItem>, value: BeansListItem?, index: Int,
                                            isSelected: Boolean, cellHasFocus: Boolean): Component {
    // Module rows show the module name. Bean rows show the short or full name and, outside compact
    // mode, add the framework and stereotype in parentheses, e.g. "UserService  (Spring Service)".
    val text = when (value) {
      is ModuleItem -> value.module.name
      is FlatBeanItem<*, *> -> (if (useShortNames) value.shortName else value.name) +
                               if (isCompact) "" else "  (${value.provider.presentation.framework} ${value.stereotype.localizedMessage})"
      else -> ""
    }
    val label = delegate.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus) as JLabel
    // The icon is cleared for other rows because the delegate returns the same label for every
    // cell.
    label.icon = if (value is ModuleItem) AllIcons.Nodes.Module else null
    return label
  }
}
