package com.intellij.database.script.generator

/** The parts given, joined by spaces (empty ones left out); null when there is none. */
fun concatWithSpace(vararg parts: String?): String? = parts.filterNot { it.isNullOrEmpty() }.joinToString(" ").ifEmpty { null }
