package com.intellij.sql.dialects

import com.intellij.database.types.DasType
import com.intellij.psi.PsiElement
import java.io.InputStream

object SqlDialectImplUtilCore {
  // a resource file beside the class
  @JvmStatic
  fun openDialectResource(contextClass: Class<*>, filePath: String): InputStream? = contextClass.getResourceAsStream(filePath)

  /** A column that a statement ([parent]) defines without writing it, met at [context]. */
  @JvmStatic
  fun col(context: PsiElement?, parent: PsiElement?, name: String, type: DasType, hidden: Boolean): PsiElement = SyntheticColumn(parent, name, type)

  private class SyntheticColumn(private val parent: PsiElement?, private val name: String, val type: DasType) : PsiElement {
    override fun getText(): String = "$name ${type.description}"
    override fun getParent(): PsiElement? = parent
  }
}
