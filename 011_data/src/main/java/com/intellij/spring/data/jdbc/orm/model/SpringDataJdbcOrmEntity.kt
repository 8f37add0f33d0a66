/*
 * Models one class as a Spring Data JDBC entity. It holds the class through a smart pointer and
 * derives the attributes anew on each call, so edits to the class show up without rebuilding the
 * entity.
 */
package com.intellij.spring.data.jdbc.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiModifier
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework

/** A Spring Data JDBC entity: a class and its persistent fields. */
class SpringDataJdbcOrmEntity(psiClass: PsiClass) : OrmEntity {
  override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework
  /**
   * The !! throws for a class without a name, so only named classes may be wrapped.
   */
  override val name: String = psiClass.name!!
  override val classPsiPointer: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(psiClass)

  override fun getAttributes(): List<SpringDataJdbcOrmEntityAttribute> {
    // Returns no attributes once the pointer no longer resolves, for example after the class is
    // deleted.
    val psiClass = classPsiPointer.element ?: return emptyList()
    // Keeps the instance fields, inherited ones included, that lack @Transient. Each becomes an
    // attribute carrying its declared type.
    return psiClass.allFields.filter {
      !it.hasModifierProperty(PsiModifier.STATIC) && !it.hasAnnotation("org.springframework.data.annotation.Transient")
    }.map { SpringDataJdbcOrmEntityAttribute(it.name, Fqn.ofType(it.type), it) }
  }

  /**
   * Equality follows the pointer, so two wrappers of the same class are equal.
   */
  override fun equals(other: Any?): Boolean = other is SpringDataJdbcOrmEntity && classPsiPointer == other.classPsiPointer

  override fun hashCode(): Int = classPsiPointer.hashCode()
}
