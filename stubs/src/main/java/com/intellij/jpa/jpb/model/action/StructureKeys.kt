// Stand-in for JPA Buddy's data keys of its structure views.
package com.intellij.jpa.jpb.model.action

import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.actionSystem.DataKey

object StructureKeys {
  @JvmField
  val ORM_UNIT: DataKey<OrmUnit> = DataKey.create("jpb.ormUnit")
}
