package com.intellij.sql.psi

import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbPsiFacade
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.dialects.SqlLanguageDialect

/** A file of SQL in a dialect, resolved against data sources. */
interface SqlFile : PsiFile {
  val sqlLanguage: SqlLanguageDialect

  /** The data sources the file is resolved against: by default, the project's of the dialect's database. */
  val dataSources: List<DbDataSource> get() = DbPsiFacade.getInstance(project).dataSources.filter { it.dbms == sqlLanguage.dbms }
}

/** A statement that defines a database object; it is named by its name element. */
interface SqlDefinition : SqlElement, com.intellij.database.model.DasObject {
  fun getNameElement(): SqlReferenceExpression?
}

interface SqlIdentifier : SqlElement
