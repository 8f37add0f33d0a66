/*
 * Holds the grid's custom-font choice as an application service and builds the settings row that
 * edits it. The row has a check box bound to isUseGridCustomFont and a text field enabled only
 * while the box is ticked. The field's text is not bound. GridFontOptionsPanel copies it to
 * gridFontFamily on apply, and back from gridFontFamily on reset. Apply and isModified count it
 * only while the custom font is on, and reset always copies.
 */
package com.intellij.database.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.selected

/** The appearance of the data grid: its font. */
interface DataGridAppearanceSettings {
  var isUseGridCustomFont: Boolean
  var gridFontFamily: String

  companion object {
    @JvmStatic
    fun getSettings(): DataGridAppearanceSettings = ApplicationManager.getApplication().getService(DataGridAppearanceSettings::class.java)
  }
}

class DataGridAppearanceSettingsImpl : DataGridAppearanceSettings {
  override var isUseGridCustomFont = false
  override var gridFontFamily = ""

  companion object {
    @JvmStatic
    fun fireSettingsChanged() {
    }
  }
}

/** The font options of the grid, applied when a custom font is used. */
class GridFontOptionsPanel(private val settings: DataGridAppearanceSettings, val field: JBTextField) {
  fun apply(useCustomFont: Boolean) {
    if (useCustomFont) settings.gridFontFamily = field.text
  }

  /**
   * With the box ticked, the field reading "Mono" and the stored family "Arial", this returns
   * true. With the box unticked it returns false whatever the texts are.
   */
  fun isModified(useCustomFont: Boolean) = useCustomFont && field.text != settings.gridFontFamily

  fun reset() {
    field.text = settings.gridFontFamily
  }
}

class AppearanceComponents(val useCustomFontCell: Cell<JBCheckBox>, val customFontOptionsPanel: GridFontOptionsPanel?)

internal fun Panel.produceAppearanceSettings(settings: DataGridAppearanceSettings, isResetting: () -> Boolean): AppearanceComponents {
  lateinit var useCustomFont: Cell<JBCheckBox>
  lateinit var family: Cell<JBTextField>
  row {
    useCustomFont = checkBox("Use custom font:").bindSelected(settings::isUseGridCustomFont)
    family = textField().enabledIf(useCustomFont.selected)
  }
  /**
   * reset runs here so that the field starts out showing the stored family.
   */
  return AppearanceComponents(useCustomFont, GridFontOptionsPanel(settings, family.component).apply { reset() })
}
