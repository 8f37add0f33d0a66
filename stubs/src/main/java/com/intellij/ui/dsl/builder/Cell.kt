// Stand-in for the IDE's Kotlin UI DSL cell: a component of a row, bound to a property through its panel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.ValidationInfoBuilder
import com.intellij.openapi.ui.validation.DialogValidation
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

interface MutableProperty<T> {
  fun get(): T
  fun set(value: T)
}

fun <T> MutableProperty(getter: () -> T, setter: (T) -> Unit): MutableProperty<T> = object : MutableProperty<T> {
  override fun get() = getter()
  override fun set(value: T) = setter(value)
}

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = MutableProperty({ get() }, { set(it) })

class Cell<out T : JComponent> internal constructor(val component: T, private val row: Row) {
  private val dialogPanel get() = row.parent.dialogPanel

  fun applyToComponent(task: T.() -> Unit): Cell<T> = also { component.task() }

  // Ignored here, unlike the IDE, which adds the gap to the right of the cell.
  fun gap(rightGap: RightGap): Cell<T> = this

  // Ignored; the component keeps its preferred size in the row's flow.
  fun align(align: Align): Cell<T> = this

  // The position is ignored; even TOP puts the label just left of the component.
  fun label(text: String, position: LabelPosition = LabelPosition.LEFT): Cell<T> = also {
    row.component.add(JLabel(text), row.component.components.indexOf(component))
  }

  fun enabledIf(predicate: ComponentPredicate): Cell<T> = also {
    component.isEnabled = predicate()
    predicate.addListener { component.isEnabled = it }
  }

  fun validationOnInput(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = also {
    dialogPanel.validations += { ValidationInfoBuilder(component).validation(component) }
  }

  internal fun validation(check: DialogValidation) {
    dialogPanel.validations += { check.validate() }
  }

  /** Shows the property's value in the component now and on reset, writes the component's value to it on apply. */
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> = also {
    dialogPanel.applyCallbacks += { prop.set(componentGet(component)) }
    dialogPanel.resetCallbacks += { componentSet(component, prop.get()) }
    dialogPanel.isModifiedCallbacks += { componentGet(component) != prop.get() }
    componentSet(component, prop.get())
  }
}

fun <T : AbstractButton> Cell<T>.bindSelected(prop: MutableProperty<Boolean>): Cell<T> =
  bind({ it.isSelected }, { c, v -> c.isSelected = v }, prop)

fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> =
  bindSelected(MutableProperty(getter, setter))

fun <T : AbstractButton> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>): Cell<T> = bindSelected(prop.toMutableProperty())

fun <T : AbstractButton> Cell<T>.selected(value: Boolean): Cell<T> = also { component.isSelected = value }

val <T : AbstractButton> Cell<T>.selected: ComponentPredicate
  get() = object : ComponentPredicate() {
    override fun invoke() = component.isSelected
    override fun addListener(listener: (Boolean) -> Unit) = component.addItemListener { listener(component.isSelected) }
  }

fun <T : JTextComponent> Cell<T>.bindText(prop: MutableProperty<String>): Cell<T> = bind({ it.text }, { c, v -> c.text = v }, prop)

fun <T : JTextComponent> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> = bindText(MutableProperty(getter, setter))

fun <T : JTextComponent> Cell<T>.bindText(prop: KMutableProperty0<String>): Cell<T> = bindText(prop.toMutableProperty())

fun <T : JTextComponent> Cell<T>.bindIntText(getter: () -> Int, setter: (Int) -> Unit): Cell<T> =
  bind({ it.text.trim().toIntOrNull() ?: getter() }, { c, v -> c.text = v.toString() }, MutableProperty(getter, setter))

fun <T : JTextComponent> Cell<T>.text(text: String): Cell<T> = also { component.text = text }

fun <T : JTextComponent> Cell<T>.textValidation(vararg validations: DialogValidation.WithParameter<() -> String>): Cell<T> =
  also { validations.forEach { validation(it.curry { component.text }) } }

fun <T> Cell<ComboBox<T>>.bindItem(getter: () -> T?, setter: (T?) -> Unit): Cell<ComboBox<T>> =
  @Suppress("UNCHECKED_CAST") bind({ it.selectedItem as T? }, { c, v -> c.selectedItem = v }, MutableProperty(getter, setter))

fun <T> Cell<ComboBox<T>>.bindItem(prop: KMutableProperty0<T?>): Cell<ComboBox<T>> = bindItem({ prop.get() }, { prop.set(it) })

fun <T : JTextField> Cell<T>.columns(columns: Int): Cell<T> = also { component.columns = columns }

@JvmName("textAreaColumns")
fun <T : JTextArea> Cell<T>.columns(columns: Int): Cell<T> = also { component.columns = columns }

fun <T : JTextArea> Cell<T>.rows(rows: Int): Cell<T> = also { component.rows = rows }
