// Stand-in for JPA Buddy's Envers audit entity of an audited entity.
package com.intellij.jpa.jpb.model.model.audit

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi

class AuditEntity(val audited: EntityPsi) : Entity {
  override val name: String get() = audited.name + "_AUD"
  override val idAttribute: EntityAttribute get() = audited.idAttribute

  companion object {
    @JvmStatic
    fun getInstance(entity: EntityPsi): AuditEntity = AuditEntity(entity)
  }
}
