// Stand-in for JPA Buddy's file helpers: a directory (made if missing) as PSI.
package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiManager
import java.io.File

object FileUtils {
  @JvmStatic
  fun getOrCreateDir(path: String, project: Project): PsiDirectory? {
    val dir = File(path).apply { mkdirs() }
    return LocalFileSystem.getInstance().findFileByIoFile(dir)?.let { PsiManager.getInstance(project).findDirectory(it) }
  }
}
