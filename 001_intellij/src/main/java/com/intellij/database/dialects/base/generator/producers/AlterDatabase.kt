package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement

/** The alteration of a database: rename and comment as the dialect writes them. */
open class AlterDatabase<E : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out E>) : AlterProducerBase<E>(context, elements)
