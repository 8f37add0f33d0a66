/*
 * Decides which classes count as Spring Data MongoDB entities and wraps them as ORM entities. A
 * class qualifies if it has a document JAM element or is a domain class of a repository in the
 * project. Lookups by fully qualified name first resolve the class through JavaPsiFacade and then
 * apply the same check.
 */
package com.intellij.spring.data.mongoDB.orm

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils
import com.intellij.spring.data.mongoDB.jam.SpringDataMongodbDocument
import com.intellij.spring.data.mongoDB.orm.model.SpringDataMongoDbOrmEntity

class SpringDataMongoDbOrmSearcher : OrmSearcher, AbstractSpringDataMongoDbOrmProvider() {

  override fun isEntity(psiClass: PsiClass): Boolean {
    val project = psiClass.project

    // Either source is enough, so a class with no document element still counts when some
    // repository uses it as its domain type.
    return SpringDataMongodbDocument.META.getJamElement(psiClass) != null ||
           SpringDataMongoDbUtils.getRepositoriesDomainClasses(project).contains(psiClass)
  }

  override fun findEntityForClass(psiClass: PsiClass): OrmEntity? {
    // Each call builds a new wrapper for an entity class, and a non-entity gives null.
    if (!isEntity(psiClass)) return null
    return SpringDataMongoDbOrmEntity(psiClass)
  }

  override fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? {
    val scope = if (module != null) {
      // The project scope is used when moduleScope returns null, and also when no module is given.
      GlobalSearchScope.moduleScope(module) ?: GlobalSearchScope.projectScope(project)
    }
    else {
      GlobalSearchScope.projectScope(project)
    }
    // A name that does not resolve in the chosen scope returns null before the entity check runs.
    val psiClass = JavaPsiFacade.getInstance(project).findClass(fqn.externalFullName, scope)
                   ?: return null
    return findEntityForClass(psiClass)
  }
}
