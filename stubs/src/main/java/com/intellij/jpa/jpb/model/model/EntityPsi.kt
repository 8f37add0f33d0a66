// Stand-in for JPA Buddy's entity model read from a PSI class.
package com.intellij.jpa.jpb.model.model

import com.intellij.psi.PsiClass

interface EntityPsi : Entity {
  val psiClass: PsiClass

  companion object {
    @JvmStatic
    fun getInstance(psiClass: PsiClass): EntityPsi = object : EntityPsi {
      override val psiClass: PsiClass = psiClass
      override val name: String = psiClass.name ?: ""
      override val idAttribute: EntityAttribute get() = throw IllegalStateException("no id attribute of ${psiClass.name}")
    }
  }
}
