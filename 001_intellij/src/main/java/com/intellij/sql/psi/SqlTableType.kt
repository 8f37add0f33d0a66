package com.intellij.sql.psi

import com.intellij.database.types.DasType
import com.intellij.psi.PsiElement

/** The type of a row source: its columns. */
interface SqlTableType : DasType {
  val columns: List<PsiElement>

  /** This type's columns followed by [other]'s. */
  fun add(other: SqlTableType): SqlTableType
}
