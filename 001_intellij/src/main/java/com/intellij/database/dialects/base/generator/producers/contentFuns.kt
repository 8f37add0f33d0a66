package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.script.generator.ScriptingOptionStatic

/** The element's stored source as the script writes it; null when it has none or the options ask for the compact definition. */
fun ElementProducer<*>.extractContent(element: BasicElement): String? {
  if (options[ScriptingOptionStatic.USE_COMPACT_DEFINITION]) return null
  return (element as? BasicSourceAware)?.sourceText?.text?.trim()?.removeSuffix(";")
}

/** The stored source, or the compact definition when the options ask for it. */
fun ElementProducer<*>.extractContentOrCompact(element: BasicElement): CompositeText? =
  extractContent(element)?.let { CompositeText(it) } ?: compactDefinition(element)?.let { CompositeText(it) }
