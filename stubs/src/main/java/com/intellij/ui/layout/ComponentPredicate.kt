// Stand-in for the IDE's UI DSL condition on a component's state, with listeners for its changes.
package com.intellij.ui.layout

abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)
}
