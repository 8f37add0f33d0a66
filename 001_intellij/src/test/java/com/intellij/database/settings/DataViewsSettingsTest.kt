/*
 * Runs on the Swing thread. It creates the Data Views configurable from the host's registration by
 * id and shows its panel in a visible frame. Then it edits controls found by their bundle texts,
 * applies, resets and validates. Applied values are read back from the global DatabaseSettings.
 * The frame is disposed in a finally block, so a failed assertion does not leave it open.
 */
package com.intellij.database.settings

import com.intellij.database.dialects.allComponents
import com.intellij.database.DatabaseBundle
import com.intellij.ide.plugins.PluginHost
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.BrowserLink
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.SwingUtilities

// Under Xvfb, the Data Views page the host creates shows the settings; changed values apply, reset restores them
class DataViewsSettingsTest {
  /**
   * Finds the first button whose text is the key's bundle message. It throws
   * NoSuchElementException if there is none.
   */
  private fun Container.button(key: String) = allComponents(this).filterIsInstance<AbstractButton>().first { it.text == DatabaseBundle.message(key) }
  /** The text field of the row that the label or check box of this key starts. */
  private fun Container.field(key: String) = allComponents(this).first { (it as? JLabel)?.text == DatabaseBundle.message(key) || (it as? AbstractButton)?.text == DatabaseBundle.message(key) }
    .parent.components.filterIsInstance<JTextField>().first()

  @Test
  fun pageAppliesAndResets() = SwingUtilities.invokeAndWait {
    val r = PluginHost.get().registrations("com.intellij.applicationConfigurable").first { it.attributes["id"] == "database.data.views" }
    val page = PluginHost.get().create(r, null) as Configurable
    val panel = page.createComponent() as DialogPanel
    // pack and isVisible make the panel showing, which the first assertion needs.
    val frame = JFrame("Data Views").apply { contentPane.add(panel); pack(); isVisible = true }
    val settings = DatabaseSettings.getSettings()
    try {
      assertTrue(panel.isShowing)
      assertTrue(allComponents(panel).any { it is BrowserLink && it.text == "Date patterns" })
      val pageSize = panel.field("settings.limit.page.size.to")
      // The page size field is expected to start at 500.
      assertEquals("500", pageSize.text)
      pageSize.text = "250"
      panel.field("settings.filter.history.size").text = "25"
      // The limit check box has the same key as the page size row. Unchecking it disables the
      // field.
      panel.button("settings.limit.page.size.to").isSelected = false
      assertFalse(pageSize.isEnabled) // enabled only while the limit is on
      // The paging combo box is found by its current value, GRID_CENTER_FLOATING.
      allComponents(panel).filterIsInstance<JComboBox<*>>().first { it.selectedItem == DataGridSettings.PagingDisplayMode.GRID_CENTER_FLOATING }
        .selectedItem = DataGridSettings.PagingDisplayMode.DATA_EDITOR_TOOLBAR
      panel.button("settings.sort.via.order.by").isSelected = false
      // All five edits write only on apply. After apply the page matches the settings again, so
      // isModified is false.
      assertTrue(page.isModified())
      page.apply()
      assertEquals(listOf(250, 25, false, DataGridSettings.PagingDisplayMode.DATA_EDITOR_TOOLBAR, false),
                   listOf(settings.pageSize, settings.filterHistorySize, settings.isLimitPageSize, settings.pagingDisplayMode, settings.isSortViaOrderBy))
      assertFalse(page.isModified())

      // reset throws away the unapplied "7" and restores the applied 250.
      pageSize.text = "7"
      page.reset()
      assertEquals("250", pageSize.text)
      assertFalse(panel.button("settings.automatically.sort.tables").isEnabled)

      // a two-character decimal separator: the page's own validation message
      panel.field("settings.number.decimal.separator").text = ",,"
      // With a two-character separator, validateAll returns exactly one message, the separator's.
      assertEquals(listOf(DatabaseBundle.message("settings.number.decimal.separator.validation")), panel.validateAll().map { it.message })
    }
    finally {
      // Runs even when an assertion fails.
      frame.dispose()
    }
  }
}
