// Stand-in for JPA Buddy's generator manager: the attributes of an entity's table.
package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.openapi.project.Project

class JpabGeneratorManager {
  fun getTableAttributes(entity: Entity, dbType: DbType?): List<EntityAttribute> = entity.attributes

  fun getJoinOrCollectionTableAttributes(tableName: String, withPk: Boolean): List<EntityAttribute> = emptyList()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JpabGeneratorManager = project.getService(JpabGeneratorManager::class.java)
  }
}
