// Stand-in for JPA Buddy's source root look-up: the nearest "java" or "resources" folder at or above a path.
package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.io.File

object JpbVfsUtil {
  @JvmStatic
  fun findSourceRoot(path: String, project: Project, includeResources: Boolean): VirtualFile? {
    var dir: File? = File(path)
    while (dir != null && dir.name != "java" && !(includeResources && dir.name == "resources")) dir = dir.parentFile
    return dir?.let { LocalFileSystem.getInstance().findFileByIoFile(it) }
  }
}
