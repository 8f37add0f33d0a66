// Stand-in for the IDE's class name helpers.
package com.intellij.psi.util

object ClassUtil {
  @JvmStatic fun extractClassName(fqName: String): String = fqName.substringAfterLast('.')
  @JvmStatic fun extractPackageName(fqName: String): String = fqName.substringBeforeLast('.', "")
}
