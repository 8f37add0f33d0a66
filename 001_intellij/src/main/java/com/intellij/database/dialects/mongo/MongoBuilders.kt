/*
 * Adds DdlBuilder extensions that wrap a block in curly, round or square brackets and return the
 * builder for chaining.
 */
package com.intellij.database.dialects.mongo

import com.intellij.database.util.DdlBuilder

/**
 * One flag drives both breaks: false gives {a}, true puts the content between a break after the
 * opener and one before the closer.
 */
private fun DdlBuilder.wrapped(left: String, right: String, newLineAfterLeft: Boolean, block: DdlBuilder.() -> Unit): DdlBuilder {
  symbol(left)
  if (newLineAfterLeft) newLine()
  block()
  if (newLineAfterLeft) newLine()
  return symbol(right)
}

fun DdlBuilder.inCurly(newLineAfterLeft: Boolean = false, block: DdlBuilder.() -> Unit): DdlBuilder = wrapped("{", "}", newLineAfterLeft, block)

fun DdlBuilder.inParenth(newLineAfterLeft: Boolean = false, block: DdlBuilder.() -> Unit): DdlBuilder = wrapped("(", ")", newLineAfterLeft, block)

fun DdlBuilder.inBrackets(newLineAfterLeft: Boolean = false, block: DdlBuilder.() -> Unit): DdlBuilder = wrapped("[", "]", newLineAfterLeft, block)
