// Stand-in for JPA Buddy's ORM framework descriptor.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import javax.swing.Icon

open class OrmFramework(
  val name: String,
  val languages: Set<String>,
  val dbTypes: Set<DbType>,
  val mappingFeatures: MappingFeatures,
  val icon: Icon?,
  val naming: Naming = Naming(name),
) {
  class MappingFeatures(vararg val features: Boolean)

  class Naming(val entities: String, val attributes: String = "", val singular: String = "", val plural: String = "")

  override fun toString(): String = name
}
