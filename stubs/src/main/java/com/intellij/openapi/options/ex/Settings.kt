// Stand-in for the IDE's settings dialog as UI context data: finds and selects a page.
package com.intellij.openapi.options.ex

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.options.Configurable

abstract class Settings {
  abstract fun find(id: String): Configurable?
  abstract fun select(configurable: Configurable?)

  companion object {
    @JvmField
    val KEY: DataKey<Settings> = DataKey.create("SettingsEditor")
  }
}
