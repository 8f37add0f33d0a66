// Stand-in for JPA Buddy's form of named fields.
package com.intellij.jpa.jpb.model.ui.propertyform

import java.awt.GridLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

open class SimplePropertyForm<T>(val model: T) : JPanel(GridLayout(0, 2, 4, 4)) {
  private val fields = linkedMapOf<String, JComponent>()

  fun addField(id: String, label: String, field: JComponent) {
    fields[id] = field
    add(JLabel(label))
    add(field)
  }

  fun getField(id: String): JComponent? = fields[id]
}
