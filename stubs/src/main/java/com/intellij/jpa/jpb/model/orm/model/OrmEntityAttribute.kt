// Stand-in for JPA Buddy's attribute of an ORM entity.
package com.intellij.jpa.jpb.model.orm.model

interface OrmEntityAttribute {
  val name: String
  val isId: Boolean get() = false
  val typeFqn: com.intellij.jpa.jpb.model.core.util.Fqn? get() = null
}
