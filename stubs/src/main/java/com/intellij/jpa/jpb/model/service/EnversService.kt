// Stand-in for JPA Buddy's Hibernate Envers settings service.
package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.project.Project

class EnversService {
  class EnversProperties(val auditTablePrefix: String = "", val auditTableSuffix: String = "_AUD")

  val revisionEntity: Entity = object : Entity {
    override val name: String = "REVINFO"
    override val idAttribute: EntityAttribute get() = throw IllegalStateException("no id attribute of REVINFO")
  }

  val actualEnversProperties: EnversProperties = EnversProperties()

  fun getAuditOrmEntities(entities: List<OrmEntity>): List<OrmEntity> = emptyList()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): EnversService = project.getService(EnversService::class.java)
  }
}
