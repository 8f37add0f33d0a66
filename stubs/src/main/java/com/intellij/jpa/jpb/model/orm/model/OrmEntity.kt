// Stand-in for JPA Buddy's ORM entity.
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPsiElementPointer

interface OrmEntity : OrmElement {
  val ormFramework: OrmFramework
  val name: String
  val classPsiPointer: SmartPsiElementPointer<PsiClass>?

  val parent: OrmEntity? get() = null
}
