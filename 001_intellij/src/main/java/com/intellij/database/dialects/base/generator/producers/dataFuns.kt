package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.properties.BasicReferenceInfo

// what the capability producers write of the data they are given

fun fqName(data: ElementProducer<*>): String = data.fqName()

fun fqToName(data: AlterData<*>): String = data.fqToName()

/** The qualified name that a reference points at. */
fun name(data: ElementProducer<*>, ref: BasicReferenceInfo<*>): String =
  ref.names.joinToString(".") { data.context.namingService.quote(it, false) }

/** The altered element's source with `alter` in place of `create`. */
fun AlterProducerBase<*>.alterScript() = newCoding {
  val text = (to as? BasicSourceAware)?.sourceText?.text?.trim()?.removeSuffix(";")
  if (text == null) error("missing source code") else appendSimple(text.replaceFirst(Regex("(?i)^create\\b"), "alter"))
}
