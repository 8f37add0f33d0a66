// Stand-in for the JPA plugin's ORM reference helpers.
package com.intellij.jpa

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.psi.PsiElement

object ORMReferencesUtil {
  // A reference from ORM mapping code to a database object (a table or a column) of a data source
  open class DataSourceRelatedReference<T : PsiElement>(val element: T, val ormFramework: OrmFramework, val name: String)
}
