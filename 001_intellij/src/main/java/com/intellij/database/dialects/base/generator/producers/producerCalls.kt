package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.model.basic.BasicElement

// the producers' own helpers in the form of calls with the producer first, as some producers write them

fun commentStatement(producer: CreateData<*>, kind: String, comment: String?) = producer.commentStatement(kind, comment)

fun ifNotExists(producer: CreateData<*>): String? = producer.ifNotExists()

/** The compact definition of [element] (its source less the `create ... as` head). */
fun compactDefinition(producer: CreateData<*>, element: BasicElement): String? = compactDefinition(element)

/** The element's stored source as the script writes it; null when there is none or a compact definition is asked for. */
fun extractContent(producer: ElementProducer<*>, element: BasicElement): String? = producer.extractContent(element)?.takeIf { it.isNotEmpty() }
