package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicElement

/** Column lists of keys and indices. */
object ColumniationProducers {
  /** The column's quoted name, or the name as given with an error marker when no such column exists. */
  @JvmStatic
  fun scriptResolved(adapter: ScriptingContext.NewCodingAdapter, column: BasicElement?, name: String) {
    if (column != null) adapter.appendSimple(adapter.quote(column) ?: name)
    else adapter.appendSimple(name, error = "unresolved column $name")
  }
}
