package com.intellij.database.psi

import com.intellij.database.model.DasObject

/** The objects and all their descendants, depth first. */
internal fun allObjects(objects: Iterable<DasObject>): Sequence<DasObject> = objects.asSequence().flatMap { sequenceOf(it) + allObjects(it.getDasChildren(null)) }

/** The objects of a model by name. */
class DbNameIndex(private val roots: List<DasObject>) {
  fun getObjectsByNameInsensitive(name: String): List<DasObject> = allObjects(roots).filter { it.name.equals(name, true) }.toList()
}
