package com.intellij.database.view

import com.intellij.database.model.basic.BasicNode

/** Finds the Database Explorer node of an object shown in the explorer. */
class DatabaseNodeWrappingService {
  fun unwrap(obj: Any?): BasicNode? = obj as? BasicNode
}
