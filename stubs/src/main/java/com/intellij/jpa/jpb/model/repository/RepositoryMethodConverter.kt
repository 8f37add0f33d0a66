// Stand-in for the JPA model's converter of repository methods to JPQL: update statements of their entity.
package com.intellij.jpa.jpb.model.repository

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

open class RepositoryMethodConverter {
  open fun extractJPQL(model: RepositoryMethodModel, entityClass: PsiClass, useNamedParameters: Boolean): String {
    val alias = entityClass.name!!.first().lowercaseChar().toString()
    var index = 0
    fun parameter(name: String) = if (useNamedParameters) ":$name" else "?${++index}"
    val set = model.updateValues.joinToString(", ") { "$alias.${it.fieldPath} = ${parameter(it.parameterValue)}" }
    val where = model.attributes.joinToString(" and ") { "$alias.${it.propertyPath} = ${parameter(it.propertyPath.substringAfterLast('.'))}" }
    return "update ${entityClass.name} $alias set $set" + if (where.isEmpty()) "" else " where $where"
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RepositoryMethodConverter = project.getService(RepositoryMethodConverter::class.java)
  }
}
