package com.intellij.sql

import com.intellij.database.model.DasObject
import com.intellij.database.psi.DbElement
import com.intellij.psi.PsiElement
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.util.containers.JBIterable

object SqlNavigationUtils {
  /** The database objects a definition of the file stands for: those of its data sources with its kind and its names up the parents. */
  @JvmStatic
  fun findRelatedDbElements(definition: PsiElement, strict: Boolean): JBIterable<DbElement> {
    val def = definition as? DasObject ?: return JBIterable.empty()
    val file = definition.containingFile ?: return JBIterable.empty()
    return JBIterable.from(SqlImplUtil.getDataSources(file).flatMap { it.nameIndex.getObjectsByNameInsensitive(def.name) }
                             .filter { it.kind == def.kind && sameNames(it.dasParent, def.dasParent, strict) }.filterIsInstance<DbElement>())
  }

  private fun sameNames(db: DasObject?, def: DasObject?, strict: Boolean): Boolean = when {
    def == null -> true
    db == null -> false
    else -> db.name.equals(def.name, true) && sameNames(db.dasParent, def.dasParent, strict)
  }
}
