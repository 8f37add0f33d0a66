// Stand-in for the IDE's settings page built with the Kotlin UI DSL: the panel's bindings apply and reset it.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

abstract class BoundSearchableConfigurable(private val displayName: String, val helpTopic: String, private val _id: String = helpTopic) : SearchableConfigurable {
  private var panel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun getId() = _id
  override fun getDisplayName() = displayName
  override fun createComponent(): JComponent = panel ?: createPanel().also { panel = it }
  override fun isModified() = panel?.isModified() ?: false
  override fun apply() { panel?.apply() }
  override fun reset() { panel?.reset() }
  override fun disposeUIResources() { panel = null }
}
