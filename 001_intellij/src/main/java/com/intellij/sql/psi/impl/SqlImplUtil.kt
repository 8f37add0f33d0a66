package com.intellij.sql.psi.impl

import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlTableType

object SqlImplUtil {
  /** The table type of [columns] (met at [context]). */
  @JvmStatic
  fun createType(columns: List<PsiElement>, context: PsiElement?): SqlTableType = SqlTableTypeBase(columns)
}
