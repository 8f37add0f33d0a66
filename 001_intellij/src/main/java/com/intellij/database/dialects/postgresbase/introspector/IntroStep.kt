package com.intellij.database.dialects.postgresbase.introspector

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIdentifiedElement

/** One step of a schema's introspection; the steps run in the order of their [order]. */
class IntroStep(val order: Int, val action: () -> Unit)

/** The steps with one more, in order. */
fun List<IntroStep>.add(order: Int, action: () -> Unit): List<IntroStep> = (this + IntroStep(order, action)).sortedBy { it.order }

/** Whether an element can be checked for being outdated: the database knows it by object id. */
fun canCheckOutdated(e: BasicElement?): Boolean = e is BasicIdentifiedElement
