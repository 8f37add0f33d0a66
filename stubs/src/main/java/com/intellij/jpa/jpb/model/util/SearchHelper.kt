// Stand-in for JPA Buddy's search helpers: the library whose class roots hold a file.
package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile

class SearchHelper(private val project: Project) {
  @Deprecated("use the index")
  fun findLibraryContainingFile(file: VirtualFile): Library? =
    ProjectRootManager.getInstance(project).libraries.firstOrNull { library ->
      library.getFiles(OrderRootType.CLASSES).any { VfsUtilCore.isAncestor(it, file, false) }
    }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): SearchHelper = project.getService(SearchHelper::class.java)
  }
}
