// Stand-in for JPA Buddy's ORM unit (a persistence unit and its entities).
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiDirectory

interface OrmUnit {
  val name: String
  val entities: List<OrmEntity>
  val module: Module? get() = null
  val ormFramework: OrmFramework? get() = null
  val description: String? get() = null
  val defaultDirectory: PsiDirectory? get() = null
  val defaultDataSourceId: String? get() = null
}
