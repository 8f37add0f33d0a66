// Stand-in for JPA Buddy's text field with completion items and a popup button.
package com.intellij.jpa.jpb.model.ui.component

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JTextField

class TextFieldWithAutoCompletionWithPopupButton(val project: Project) : JPanel(BorderLayout()) {
  val field: JTextField = JTextField()
  var autoCompletionItems: Collection<String> = emptyList()
    private set

  init {
    add(field, BorderLayout.CENTER)
  }

  fun setAutoCompletionItems(items: Collection<String>) {
    autoCompletionItems = items
  }
}
