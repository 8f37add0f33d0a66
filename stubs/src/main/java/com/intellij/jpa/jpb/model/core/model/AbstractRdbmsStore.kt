// Stand-in for JPA Buddy's relational data store.
package com.intellij.jpa.jpb.model.core.model

import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties

abstract class AbstractRdbmsStore(override val id: String, override val name: String) : DataStore {
  abstract val dbProperties: DbProperties
  open val isValid: Boolean get() = true

  override fun toString(): String = name
}
