/*
 * Decides which classes count as Spring Data JDBC entities for the ORM model, and wraps them in
 * SpringDataJdbcOrmEntity.
 */
package com.intellij.spring.data.jdbc.orm

import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.psi.PsiClass
import com.intellij.spring.data.jdbc.jam.SpringDataJdbcTable
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity

/** Spring Data JDBC entities: classes annotated with `@Table`, or holding an `@Id` field. */
class SpringDataJdbcOrmSearcher : AbstractSpringDataJdbcOrmProvider, OrmSearcher {
  override fun isEntity(psiClass: PsiClass): Boolean =
    SpringDataJdbcTable.META.getJamElement(psiClass) != null ||
    psiClass.allFields.any { it.hasAnnotation("org.springframework.data.annotation.Id") }

  override fun findEntityForClass(psiClass: PsiClass): OrmEntity? = if (isEntity(psiClass)) SpringDataJdbcOrmEntity(psiClass) else null

  override fun findOrCreateEmbeddedEntity(psiClass: PsiClass): OrmEntity = SpringDataJdbcOrmEntity(psiClass)
}
