package com.intellij.sql.psi

import com.intellij.psi.tree.IElementType

/** Keyword tokens shared by the SQL dialects. */
object SqlCommonKeywords {
  @JvmField val SQL_ARRAY = IElementType("ARRAY", null)
}
