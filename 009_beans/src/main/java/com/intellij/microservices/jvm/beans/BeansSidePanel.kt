/*
 * Contract for an extra panel beside the beans list that is fed the current list items. Its
 * extension factory creates one per project or returns null.
 */
package com.intellij.microservices.jvm.beans

import com.intellij.openapi.project.Project
import javax.swing.JComponent

interface BeansSidePanel {
  val component: JComponent
  val title: String

  fun update(items: List<BeansListItem>, selected: Boolean)

  fun isVisible(items: List<BeansListItem>): Boolean

  fun isAvailable(items: List<BeansListItem>): Boolean
}

/** Extension com.intellij.microservices.jvm.beansSidePanelProvider. */
interface BeansSidePanelProvider {
  fun create(project: Project): BeansSidePanel?
}
