/*
 * Presents the Spring Data MongoDB entities of one module as an ORM unit. The entity list is
 * rebuilt on each read from two sources: JAM document elements found in the module, then
 * repository domain classes. Units compare and hash by their module alone.
 */
package com.intellij.spring.data.mongoDB.orm.model

import com.intellij.jam.JamService
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import com.intellij.spring.data.mongoDB.jam.SpringDataMongodbDocument
import com.intellij.spring.data.mongoDB.orm.SpringDataMongodbOrmFramework

class SpringDataMongoDbOrmUnit(override val module: Module) : OrmUnit {
  override val ormFramework: OrmFramework = SpringDataMongodbOrmFramework
  override val name: String = module.name
  override val description: String? = null
  /**
   * Computed anew on every access, with no caching. Classes annotated with Document come first,
   * searched only within the module scope. Repository domain classes follow; since that lookup is
   * given the project, those classes are not limited to this module.
   */
  override val entities: List<OrmEntity> get() {
    val project = module.project
    val result = mutableListOf<OrmEntity>()
    JamService.getJamService(project)
      .getJamClassElements(SpringDataMongodbDocument.META, "org.springframework.data.mongodb.core.mapping.Document", GlobalSearchScope.moduleScope(module))
      .forEach { it as SpringDataMongodbDocument
        val documentName = it.documentName
        val psiClass = it.psiElement as PsiClass
        result.add(SpringDataMongoDbOrmEntity(documentName, psiClass))
      }

    SpringDataMongoDbUtils.getRepositoriesDomainClasses(project).forEach { psiClass ->
      if (SpringDataMongodbDocument.META.getJamElement(psiClass) == null) {
        result.add(SpringDataMongoDbOrmEntity(psiClass))
      }
    }
    return result
  }

  override val defaultDirectory: PsiDirectory?
    get() = null

  /**
   * Only the module decides equality, so two units built for the same module are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SpringDataMongoDbOrmUnit

    if (module != other.module) return false

    return true
  }

  override fun hashCode(): Int {
    return module.hashCode()
  }


}
