// Stand-in for the IDE's list cell renderers of the Kotlin UI DSL: a Swing list renderer showing the text it is given.
package com.intellij.ui.dsl.listCellRenderer

import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.JList
import javax.swing.ListCellRenderer

class LcrRow<T>(val value: T) {
  internal var text = ""

  fun text(text: String) {
    this.text = text
  }
}

fun <T> listCellRenderer(init: LcrRow<T>.() -> Unit): ListCellRenderer<T> = object : ListCellRenderer<T> {
  private val label = DefaultListCellRenderer()

  override fun getListCellRendererComponent(list: JList<out T>?, value: T, index: Int, selected: Boolean, focused: Boolean): Component =
    label.getListCellRendererComponent(list, LcrRow(value).apply(init).text, index, selected, focused)
}

fun <T> textListCellRenderer(nullValue: String? = "", textExtractor: (T) -> String?): ListCellRenderer<T?> =
  listCellRenderer { text(value?.let(textExtractor) ?: nullValue ?: "") }
