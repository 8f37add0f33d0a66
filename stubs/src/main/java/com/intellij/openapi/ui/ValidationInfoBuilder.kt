// Stand-in for the IDE's builder of validation messages for a component of the Kotlin UI DSL.
package com.intellij.openapi.ui

import javax.swing.JComponent

class ValidationInfoBuilder(val component: JComponent) {
  fun error(message: String): ValidationInfo = ValidationInfo(message, component)
}
