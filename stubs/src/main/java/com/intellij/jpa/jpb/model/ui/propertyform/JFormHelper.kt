// Stand-in for JPA Buddy's form binding: a text field shows the model's value and writes edits back.
package com.intellij.jpa.jpb.model.ui.propertyform

import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

object JFormHelper {
  @JvmStatic
  fun bindAndInit(field: JTextField, valueModel: FormValueModel, triggerCommit: Runnable) {
    field.text = valueModel.value.orEmpty()
    field.document.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = changed()
      override fun removeUpdate(e: DocumentEvent) = changed()
      override fun changedUpdate(e: DocumentEvent) = changed()
      private fun changed() {
        valueModel.value = field.text
        triggerCommit.run()
      }
    })
  }
}
