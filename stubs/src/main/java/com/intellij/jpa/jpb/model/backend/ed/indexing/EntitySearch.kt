// Stand-in for JPA Buddy's entity index search: the stand-in host indexes no Java sources.
package com.intellij.jpa.jpb.model.backend.ed.indexing

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

class EntitySearch {
  fun findByAuditTableName(tableName: String): PsiClass? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): EntitySearch = project.getService(EntitySearch::class.java)
  }
}
