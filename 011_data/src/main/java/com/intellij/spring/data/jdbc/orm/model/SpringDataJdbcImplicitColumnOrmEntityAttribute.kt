package com.intellij.spring.data.jdbc.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework

/**
 * A column that no field declares: the back reference (or key) column that a collection or reference of another
 * entity adds to this entity's table; [referenceToEntity] is the entity it refers to, null for a key column.
 */
class SpringDataJdbcImplicitColumnOrmEntityAttribute(
  override val name: String,
  override val typeFqn: Fqn,
  val owningAttribute: OrmEntityAttribute,
  val referenceToEntity: OrmEntity?,
) : OrmEntityAttribute {
  override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework
}
