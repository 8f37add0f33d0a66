package com.intellij.sql.psi.impl

import com.intellij.database.Dbms
import com.intellij.database.psi.DbDataSource
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlTableType
import com.intellij.util.containers.JBIterable

object SqlImplUtil {
  /** The table type of [columns] (met at [context]). */
  @JvmStatic
  fun createType(columns: List<PsiElement>, context: PsiElement?): SqlTableType = SqlTableTypeBase(columns)

  @JvmStatic
  fun getDataSources(file: PsiFile): List<DbDataSource> = (file as? SqlFile)?.dataSources ?: emptyList()

  @JvmStatic
  fun sqlChildren(e: PsiElement): JBIterable<PsiElement> = JBIterable.of(*e.children)

  /** The element, then its previous siblings, nearest first. */
  @JvmStatic
  fun revSiblings(e: PsiElement): JBIterable<PsiElement> {
    val siblings = e.parent?.children?.toList() ?: return JBIterable.of(e)
    return JBIterable.from(siblings.subList(0, siblings.indexOf(e) + 1).asReversed())
  }
}

private val UNKNOWN_DIALECT = SqlLanguageDialect(Dbms.UNKNOWN)

/** The dialect of the SQL file the element is in. */
fun getSqlDialect(e: PsiElement?): SqlLanguageDialect = (e?.containingFile as? SqlFile)?.sqlLanguage ?: UNKNOWN_DIALECT

@JvmName("sqlDialectOf")
fun PsiElement.getSqlDialect(): SqlLanguageDialect = getSqlDialect(this)

/** A database object defined in several places (a package's spec and body): its definitions. */
class SqlFileImpl {
  class GroupImpl(private val definitions: List<PsiElement>) {
    fun delegates(): JBIterable<PsiElement> = JBIterable.from(definitions)
  }
}
