package com.intellij.database.console

import com.intellij.database.util.DdlBuilder

/** A builder that keeps the offsets of the parameter placeholders it writes. */
class OffsetSavingBuilder(base: DdlBuilder) : DdlBuilder(base.dialect) {
  val offsets: MutableList<Int> = mutableListOf()

  fun placeholder(): OffsetSavingBuilder {
    offsets.add(text.length)
    plain("?")
    return this
  }

  override fun clear(): DdlBuilder {
    offsets.clear()
    return super.clear()
  }
}
