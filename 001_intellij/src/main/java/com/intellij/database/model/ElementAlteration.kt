package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement

/** One element before ([sourceElement]) and after ([targetElement]) a change. */
class ElementAlteration<out E : BasicElement>(val sourceElement: E, val targetElement: E)
