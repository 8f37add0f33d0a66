// Stand-in for the IDE's filter field of a filter toolbar: a name, its choices, its current value.
package com.intellij.ui.filterField

import com.intellij.openapi.actionSystem.AnAction

abstract class FilterField(val name: String) {
  abstract fun buildActions(): Collection<AnAction>

  open fun getCurrentText(): String? = null
}
