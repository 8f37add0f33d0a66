// Stand-in for the IDE's settings page: the page's component, and applying and resetting what it shows.
package com.intellij.openapi.options

import javax.swing.JComponent

interface Configurable {
  fun getDisplayName(): String
  fun createComponent(): JComponent?
  fun isModified(): Boolean
  fun apply()
  fun reset() {}
  fun disposeUIResources() {}
}

interface SearchableConfigurable : Configurable {
  fun getId(): String
}
