// Stand-in for JPA Buddy's attribute of an ORM entity.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPsiElementPointer

interface OrmEntityAttribute : OrmElement {
  enum class AssociationCardinality { ONE_TO_ONE, ONE_TO_MANY, MANY_TO_ONE, MANY_TO_MANY }

  val name: String
  val isId: Boolean get() = false
  val typeFqn: Fqn
  val ormFramework: OrmFramework
  val psiMemberPointer: SmartPsiElementPointer<PsiMember>? get() = null
  val associationCardinality: AssociationCardinality? get() = null
  val isTransient: Boolean get() = false
  val isEmbedded: Boolean get() = false
}
