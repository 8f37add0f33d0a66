// Stand-in for JPA Buddy's ORM helpers: entities and units of a class, icons of attributes.
package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import javax.swing.Icon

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

  @JvmStatic
  fun getOrmEntityForPsiClass(framework: OrmFramework, psiClass: PsiClass): OrmEntity? =
    OrmSearcher.getForFramework(framework)?.findEntityForClass(psiClass)

  @JvmStatic
  fun getOrmUnitForPsiClass(framework: OrmFramework, psiClass: PsiClass): OrmUnit? =
    OrmUnitsProvider.getForFramework(framework)?.getUnits(psiClass.project)
      ?.firstOrNull { unit -> unit.entities.any { it.classPsiPointer?.element == psiClass } }

  @JvmStatic
  fun getOrmAttributeIcon(attribute: OrmEntityAttribute): Icon = when {
    attribute.isId -> JpaIcons.AttributeId
    attribute.associationCardinality == OrmEntityAttribute.AssociationCardinality.MANY_TO_ONE -> JpaIcons.Relations.ManyToOne
    attribute.associationCardinality == OrmEntityAttribute.AssociationCardinality.ONE_TO_MANY -> JpaIcons.Relations.OneToMany
    attribute.associationCardinality == OrmEntityAttribute.AssociationCardinality.ONE_TO_ONE -> JpaIcons.Relations.OneToOne
    else -> JpaIcons.AttributeBasic
  }

  /** Creates the enum class an attribute's type names when it is missing: the stand-in host's models name none. */
  @JvmStatic
  suspend fun createEnumClassIfNeeded(attribute: com.intellij.jpa.jpb.model.model.EntityAttributeModel, directory: com.intellij.psi.PsiDirectory,
                                      language: com.intellij.jpa.jpb.model.model.SourceLanguage) {
  }
}
