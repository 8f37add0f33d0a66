package com.intellij.database.psi

import com.intellij.database.model.DasObject

/** The objects of a model by name. */
class DbNameIndex(private val roots: List<DasObject>) {
  private fun all(objects: Iterable<DasObject>): Sequence<DasObject> = objects.asSequence().flatMap { sequenceOf(it) + all(it.getDasChildren(null)) }

  fun getObjectsByNameInsensitive(name: String): List<DasObject> = all(roots).filter { it.name.equals(name, true) }.toList()
}
