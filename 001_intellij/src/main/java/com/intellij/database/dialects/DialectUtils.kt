/*
 * Writes DDL fragments in order with a comma and space between them; an empty list writes nothing
 * and returns the builder unchanged.
 */
package com.intellij.database.dialects

import com.intellij.database.util.DdlBuilder
import com.intellij.util.Consumer

object DialectUtils {
  @JvmStatic
  fun appendCommaSeparated(builder: DdlBuilder, items: List<Consumer<DdlBuilder>>): DdlBuilder {
    items.forEachIndexed { i, item ->
      if (i > 0) builder.symbol(",").space()
      item.consume(builder)
    }
    return builder
  }
}
