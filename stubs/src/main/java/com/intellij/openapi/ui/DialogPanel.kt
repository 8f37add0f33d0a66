// Stand-in for the IDE's panel of the Kotlin UI DSL: a Swing panel that applies, resets and validates its bound cells.
package com.intellij.openapi.ui

import javax.swing.JPanel

open class DialogPanel : JPanel() {
  val applyCallbacks = mutableListOf<() -> Unit>()
  val resetCallbacks = mutableListOf<() -> Unit>()
  val isModifiedCallbacks = mutableListOf<() -> Boolean>()
  val validations = mutableListOf<() -> ValidationInfo?>()

  fun apply() = applyCallbacks.forEach { it() }

  fun reset() = resetCallbacks.forEach { it() }

  fun isModified(): Boolean = isModifiedCallbacks.any { it() }

  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }
}
