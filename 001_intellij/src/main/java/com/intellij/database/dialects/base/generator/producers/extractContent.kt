package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.script.generator.ScriptingOptionStatic

/** The element's stored source as the script writes it; null when there is none or a compact definition is asked for. */
fun extractContent(producer: ElementProducer<*>, element: BasicElement): String? {
  if (producer.options[ScriptingOptionStatic.USE_COMPACT_DEFINITION]) return null
  return (element as? BasicSourceAware)?.sourceText?.text?.trim()?.removeSuffix(";")?.takeIf { it.isNotEmpty() }
}
