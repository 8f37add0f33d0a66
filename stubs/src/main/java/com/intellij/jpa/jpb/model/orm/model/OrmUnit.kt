// Stand-in for JPA Buddy's ORM unit (a persistence unit and its entities).
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.openapi.module.Module

interface OrmUnit {
  val name: String
  val entities: List<OrmEntity>
  val module: Module? get() = null
}
