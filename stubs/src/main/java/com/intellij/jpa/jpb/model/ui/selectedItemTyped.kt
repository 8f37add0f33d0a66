// Stand-in for JPA Buddy's typed selection of a combo box.
package com.intellij.jpa.jpb.model.ui

import javax.swing.JComboBox

@Suppress("UNCHECKED_CAST")
val <T> JComboBox<T>.selectedItemTyped: T?
  get() = selectedItem as T?
