package com.intellij.sql.psi.impl

import com.intellij.database.types.DasSimpleTypeClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.sql.psi.SqlTableType

/** A table type made of column elements; an unresolved reference gives one with no columns. */
open class SqlTableTypeBase(override val columns: List<PsiElement>) : SqlTableType {
  override fun add(other: SqlTableType): SqlTableType = SqlTableTypeBase(columns + other.columns)
  override fun getTypeClass(): DasSimpleTypeClass? = null
  override fun getDescription(): String = columns.joinToString(", ", "table(", ")") { it.text ?: "?" }

  companion object {
    @JvmStatic
    fun createUnresolvedTableType(ref: PsiReference): SqlTableType = SqlTableTypeBase(emptyList())
  }
}
