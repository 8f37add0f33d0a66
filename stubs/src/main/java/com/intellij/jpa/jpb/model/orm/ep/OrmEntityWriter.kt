// Stand-in for JPA Buddy's extension point writing entity classes and their attributes for an ORM framework.
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

interface OrmEntityWriter : OrmProvider {
  suspend fun createDatatypeObjects(newAttributeModels: List<EntityAttributeModel>, entityModels: List<EntityModel>,
                                    targetDirectory: PsiDirectory, language: SourceLanguage)

  suspend fun createEntity(entityModel: EntityModel, targetDirectory: PsiDirectory, language: SourceLanguage, allowTodoComments: Boolean): List<PsiFile>

  fun addAttributes(entity: Entity, entityClass: PsiClass, attributes: List<EntityAttribute>, insertionPlace: PsiMemberInsertionPlace?)

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<OrmEntityWriter> = ExtensionPointName.create("com.intellij.jpb.ormEntityWriter")
  }
}
