package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicSourceAware

/** The create producer of an element that keeps its own source (a view, a routine, a projection). */
abstract class CreateSourceAware<E : BasicSourceAware>(context: ScriptingContext, element: E) : CreateProducerBase<E>(context, element)
