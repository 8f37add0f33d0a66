// Stand-in for JPA Buddy's PSI helpers: a file's source root is the nearest "resources" or "java" folder above it.
package com.intellij.jpa.jpb.model.util

import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

object HPsiUtil {
  @JvmStatic
  fun getSourceRoot(file: PsiFile): PsiDirectory? {
    var dir = file.virtualFile?.parent
    while (dir != null && dir.name != "resources" && dir.name != "java") dir = dir.parent
    return dir?.let { file.manager.findDirectory(it) }
  }

  @JvmStatic
  fun getFirstClass(file: com.intellij.psi.PsiFile?): com.intellij.psi.PsiClass? =
    file?.children?.firstNotNullOfOrNull { it as? com.intellij.psi.PsiClass }
}
