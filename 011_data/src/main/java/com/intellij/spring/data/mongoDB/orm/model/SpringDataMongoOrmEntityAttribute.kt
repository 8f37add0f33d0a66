/*
 * Wraps one member of a MongoDB entity as an ORM attribute. It holds a smart pointer rather than
 * the member itself, and works out the id flag once, when the object is built. Equality and
 * hashing depend on the pointer alone.
 */
package com.intellij.spring.data.mongoDB.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.util.AnnotationParser
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.spring.data.mongoDB.orm.SpringDataMongodbOrmFramework

class SpringDataMongoOrmEntityAttribute(override val name: String, override val typeFqn: Fqn, psiMember: PsiMember) : OrmEntityAttribute {
  override val ormFramework: OrmFramework = SpringDataMongodbOrmFramework
  override val psiMemberPointer: SmartPsiElementPointer<PsiMember>
  override val isId: Boolean

  init {
    this.psiMemberPointer = SmartPointerManager.createPointer(psiMember)
    // True if the member carries either the Id or the MongoId annotation. The `!!` throws when no
    // parser is returned for the member.
    isId = AnnotationParser.getInstance(psiMember)!!.isAnnotated(psiMember, "org.springframework.data.annotation.Id", "org.springframework.data.mongodb.core.mapping.MongoId")
  }

  /**
   * Always null, so no association cardinality is ever reported.
   */
  override val associationCardinality: OrmEntityAttribute.AssociationCardinality?
    get() = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SpringDataMongoOrmEntityAttribute

    // Compares only the smart pointers. Name and type are ignored, so two attributes with the same
    // pointer are equal.
    if (psiMemberPointer != other.psiMemberPointer) return false

    return true
  }

  override fun hashCode(): Int {
    return psiMemberPointer.hashCode()
  }


}
