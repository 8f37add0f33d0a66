package com.intellij.database.model.families

import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModElementBase

/** Children that the database knows by object id: [renew] brings the child of an id up to date, or makes it. */
class ModIdentifyingFamily<E : BasicModElement>(order: Comparator<E> = compareBy { it.name }, make: (String) -> E) :
  ModNamingFamilyImpl<E>(order, make) {
  fun getByObjectId(id: Long): E? = firstOrNull { (it as BasicIdentifiedElement).objectId == id }

  /** The child of object id [id], named [name] (a renamed one keeps its place), seen again by this introspection. */
  fun renew(id: Long, name: String): E {
    val e = getByObjectId(id) ?: createDetached(name).also { (it as BasicIdentifiedElement).objectId = id; add(it) }
    (e as? BasicModElementBase)?.run { setName(name); resetSyncPending() }
    return e
  }
}
