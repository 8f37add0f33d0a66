/*
 * Describes one entity field for the ORM model. Its id, embedded, aggregate-reference and
 * association values are computed once, at construction, from the field's annotations and type.
 * Later edits to the field are therefore only seen by a newly created attribute.
 */
package com.intellij.spring.data.jdbc.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute.AssociationCardinality
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmSearcher

/**
 * An attribute of a Spring Data JDBC entity. `AggregateReference<T, ID>` refers to another aggregate (many-to-one);
 * a collection or map of entities is one-to-many, a single entity one-to-one.
 */
class SpringDataJdbcOrmEntityAttribute(override val name: String, override val typeFqn: Fqn, psiMember: PsiMember) : OrmEntityAttribute {
  override val ormFramework: OrmFramework = SpringDataJdbcOrmFramework
  override val psiMemberPointer: SmartPsiElementPointer<PsiMember> = SmartPointerManager.createPointer(psiMember)
  override val isId: Boolean = psiMember.hasAnnotation("org.springframework.data.annotation.Id")
  override val isEmbedded: Boolean = EMBEDDED.any { psiMember.hasAnnotation(it) }
  val isAggregateReference: Boolean = typeFqn.externalFullName == AGGREGATE_REFERENCE

  /**
   * Order matters here. An AggregateReference is many-to-one even though it has type arguments,
   * and an embedded field gets no cardinality even when its type is an entity.
   */
  override val associationCardinality: AssociationCardinality? = when {
    isAggregateReference -> AssociationCardinality.MANY_TO_ONE
    isEmbedded -> null
    // A generic type is one-to-many only when its inner type resolves to an entity, for example a
    // List of an @Table class. A generic of non-entities, such as a List of String, gets none.
    typeFqn.generics.isNotEmpty() -> if (isEntity(typeFqn.inner, psiMember)) AssociationCardinality.ONE_TO_MANY else null
    // A non-generic field whose class is an entity (it has @Table or holds an @Id field) is
    // one-to-one.
    isEntity(typeFqn, psiMember) -> AssociationCardinality.ONE_TO_ONE
    else -> null
  }

  /**
   * Equality follows the field pointer, not the name or type, so two attributes made from the same
   * field are equal.
   */
  override fun equals(other: Any?): Boolean = other is SpringDataJdbcOrmEntityAttribute && psiMemberPointer == other.psiMemberPointer

  override fun hashCode(): Int = psiMemberPointer.hashCode()

  private companion object {
    const val AGGREGATE_REFERENCE = "org.springframework.data.jdbc.core.mapping.AggregateReference"
    // Any one of these annotations marks the field as embedded.
    val EMBEDDED = listOf("org.springframework.data.relational.core.mapping.Embedded",
                          "org.springframework.data.relational.core.mapping.Embedded.Empty",
                          "org.springframework.data.relational.core.mapping.Embedded.Nullable")

    /** A class of the project that is a table of its own: annotated with `@Table` or holding an `@Id`. */
    fun isEntity(fqn: Fqn, context: PsiMember): Boolean =
      context.project?.let { fqn.toPsiClass(it) }?.let { SpringDataJdbcOrmSearcher().isEntity(it) } == true
  }
}
