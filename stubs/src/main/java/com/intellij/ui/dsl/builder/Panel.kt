// Stand-in for the IDE's Kotlin UI DSL: builds real Swing components, a row a line, and binds them to properties.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.BrowserLink
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.fields.ExpandableTextField
import com.intellij.ui.layout.ComponentPredicate
import java.awt.Component
import java.awt.Container
import java.awt.FlowLayout
import java.awt.event.ActionEvent
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.ComboBoxModel
import javax.swing.ButtonGroup
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ListCellRenderer

enum class RightGap { SMALL, COLUMNS }
enum class RowLayout { INDEPENDENT, LABEL_ALIGNED, PARENT_GRID }
enum class LabelPosition { LEFT, TOP }
interface Align {
  companion object {
    val FILL: Align = AlignX.FILL
  }
}
enum class AlignX : Align { LEFT, CENTER, RIGHT, FILL }

fun panel(init: Panel.() -> Unit): DialogPanel = DialogPanel().also { Panel(it, it, null).init() }

open class Panel internal constructor(val dialogPanel: DialogPanel, val container: JPanel, internal val buttons: ButtonsGroup?) {
  init {
    container.layout = BoxLayout(container, BoxLayout.Y_AXIS)
  }

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this, label).also { container.add(it.component); it.init() }

  private fun subPanel(title: String?, indent: Boolean, buttons: ButtonsGroup?, init: Panel.() -> Unit): Panel {
    val box = JPanel()
    box.alignmentX = Component.LEFT_ALIGNMENT
    if (title != null) box.border = BorderFactory.createTitledBorder(title)
    else if (indent) box.border = BorderFactory.createEmptyBorder(0, 20, 0, 0)
    container.add(box)
    return Panel(dialogPanel, box, buttons).also { it.init() }
  }

  /**
   * With a title, indent has no effect here because the box gets only a titled border, unlike the
   * IDE, which indents the group's rows under its title.
   */
  fun group(title: String, indent: Boolean = true, init: Panel.() -> Unit): RowsRange = RowsRange(subPanel(title, indent, buttons, init).container)

  fun indent(init: Panel.() -> Unit): RowsRange = RowsRange(subPanel(null, true, buttons, init).container)

  fun buttonsGroup(title: String? = null, indent: Boolean = title != null, init: Panel.() -> Unit): ButtonsGroup {
    val group = ButtonsGroup(dialogPanel)
    subPanel(title, indent, group, init)
    return group
  }
}

/** Rows whose components are enabled together. */
class RowsRange(private val container: Container) {
  fun enabledIf(predicate: ComponentPredicate): RowsRange {
    setEnabled(container, predicate())
    predicate.addListener { setEnabled(container, it) }
    return this
  }

  private fun setEnabled(c: Component, enabled: Boolean) {
    c.isEnabled = enabled
    if (c is Container) c.components.forEach { setEnabled(it, enabled) }
  }
}

/** Radio buttons of one choice, each standing for a value; bound as a whole. */
class ButtonsGroup internal constructor(internal val dialogPanel: DialogPanel) {
  private val group = ButtonGroup()
  internal val values = mutableListOf<Pair<JBRadioButton, Any?>>()

  internal fun add(button: JBRadioButton, value: Any?) {
    group.add(button)
    values += button to value
  }
}

fun <T> ButtonsGroup.bind(getter: () -> T, setter: (T) -> Unit): ButtonsGroup {
  val selected = { values.firstOrNull { it.first.isSelected }?.second }
  val reset = { values.firstOrNull { it.second == getter() }?.first?.isSelected = true }
  @Suppress("UNCHECKED_CAST")
  dialogPanel.applyCallbacks += { if (values.any { it.first.isSelected }) setter(selected() as T) }
  dialogPanel.resetCallbacks += reset
  dialogPanel.isModifiedCallbacks += { values.any { it.first.isSelected } && selected() != getter() }
  reset()
  return this
}

class Row internal constructor(val parent: Panel, label: String?) {
  val component = JPanel(FlowLayout(FlowLayout.LEFT, 5, 2))

  init {
    component.alignmentX = Component.LEFT_ALIGNMENT
    if (label != null) component.add(JLabel(label))
  }

  fun <T : JComponent> cell(c: T): Cell<T> = Cell(c, this).also { component.add(c) }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))

  fun radioButton(text: String, value: Any? = null): Cell<JBRadioButton> =
    cell(JBRadioButton(text)).also { parent.buttons?.add(it.component, value) }

  fun textField(): Cell<JBTextField> = cell(JBTextField())

  fun textArea(): Cell<JBTextArea> = cell(JBTextArea())

  /**
   * keyboardStep is ignored here; the IDE steps the value by it with the arrow keys.
   */
  fun intTextField(range: IntRange? = null, keyboardStep: Int? = null): Cell<JBTextField> =
    textField().columns(6).validationOnInput { field ->
      val value = field.text.trim().toIntOrNull()
      if (value == null || range != null && value !in range) error("Please enter a number from ${range?.first} to ${range?.last}") else null
    }

  fun <T> comboBox(items: Collection<T>, renderer: ListCellRenderer<in T?>? = null): Cell<ComboBox<T>> {
    val box = ComboBox(DefaultComboBoxModel(java.util.Vector(items)))
    @Suppress("UNCHECKED_CAST")
    if (renderer != null) box.renderer = renderer as ListCellRenderer<in T>
    return cell(box)
  }

  fun <T> comboBox(model: ComboBoxModel<T>, renderer: ListCellRenderer<in T?>? = null): Cell<ComboBox<T>> =
    @Suppress("UNCHECKED_CAST") cell(ComboBox(model).also { if (renderer != null) it.renderer = renderer as ListCellRenderer<in T> })

  fun expandableTextField(parser: (String) -> List<String>, joiner: (List<String>) -> String): Cell<ExpandableTextField> =
    cell(ExpandableTextField({ parser(it) }, { joiner(it) }))

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text, action))

  fun browserLink(text: String, url: String): Cell<BrowserLink> = cell(BrowserLink(text, url))

  fun text(text: String): Cell<JEditorPane> = cell(JEditorPane().apply { isEditable = false; this.text = text })

  /**
   * maxLineLength is ignored here, unlike the IDE, which wraps the comment at that length.
   */
  fun comment(text: String, maxLineLength: Int = 70): Cell<JEditorPane> = text(text)

  /**
   * The layout is ignored; rows never align their labels across rows as the IDE does.
   */
  fun layout(layout: RowLayout): Row = this

  fun resizableRow(): Row = this

  fun rowComment(comment: String): Row = also { parent.container.add(JLabel(comment)) }
}
