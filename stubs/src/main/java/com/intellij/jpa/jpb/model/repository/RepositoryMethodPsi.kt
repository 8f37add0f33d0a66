// Stand-in for the JPA model's view of a repository method: its name parsed as a query.
package com.intellij.jpa.jpb.model.repository

import com.intellij.jpa.jpb.model.model.PartTree
import com.intellij.psi.PsiMethod

class RepositoryMethodPsi private constructor(val method: PsiMethod) {
  val partTree: PartTree get() = PartTree(method.name)

  companion object {
    @JvmStatic
    fun getInstance(method: PsiMethod): RepositoryMethodPsi = RepositoryMethodPsi(method)
  }
}
