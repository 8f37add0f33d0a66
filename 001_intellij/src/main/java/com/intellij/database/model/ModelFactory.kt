package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement

/** Makes the root of a model; an introspection whose context brings no model starts from it. */
fun interface ModelFactory {
  fun createRoot(): BasicElement
}
