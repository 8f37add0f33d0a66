// Stand-in for JPA Buddy's ORM helpers.
package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.psi.PsiFile

object OrmUtil {
  @JvmStatic
  fun getEntityByOrmEntity(ormEntity: OrmEntity): Entity? =
    ormEntity.classPsiPointer?.element?.let { EntityPsi.getInstance(it) }

  @JvmStatic
  fun getOrmUnitForPsiFile(file: PsiFile?): OrmUnit? {
    if (file == null) return null
    return OrmUnitsProvider.EP_NAME.extensionList.asSequence()
      .flatMap { it.getUnits(file.project) }
      .firstOrNull { unit -> unit.entities.any { it.classPsiPointer?.element?.containingFile == file } }
  }
}
