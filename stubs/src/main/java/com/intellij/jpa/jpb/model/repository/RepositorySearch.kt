// Stand-in for the JPA model's repository look-ups: Spring Data repositories and their domain classes.
package com.intellij.jpa.jpb.model.repository

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.util.InheritanceUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.TypeConversionUtil

open class RepositorySearch(private val project: Project) {
  open fun getDomainClass(repositoryClass: PsiClass): PsiClass? {
    val repositoryType = TypeConversionUtil.getSuperType(PsiTypesUtil.getClassType(repositoryClass), REPOSITORY) ?: return null
    return (repositoryType.parameters.firstOrNull() as? PsiClassType)?.resolve()
  }

  companion object {
    private const val REPOSITORY = "org.springframework.data.repository.Repository"

    @JvmStatic
    fun getInstance(project: Project): RepositorySearch = project.getService(RepositorySearch::class.java)

    @JvmStatic
    fun isRepository(psiClass: PsiClass): Boolean = InheritanceUtil.isInheritor(psiClass, true, REPOSITORY)
  }
}
