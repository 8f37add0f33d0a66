package com.intellij.database.dbimport.editor

import com.intellij.database.console.session.DatabaseSessionManager
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModMixinElement
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.types.DasTypeSystemBase
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import java.util.function.Predicate

/** Makes the target table of an import from the columns detected in the source. */
class DbImportAutoTableManager {
  companion object {
    /** The type of a source column in the target: the one of the target's column of that name, else the type detected. */
    fun getTypeName(srcColumn: DetectedColumnsData.Column, targetColumns: List<BasicLikeColumn>): String =
      targetColumns.firstOrNull(DbImportAutoTableManagerCompanionGetTypeNameSourceColumnClosure(srcColumn))?.dasType?.description
      ?: srcColumn.typeName

    /** Maps each source column onto the existing table's column of its name among those still to be synchronized that [pred] accepts. */
    fun fillTableExisting(src: DetectedColumnsData, tableColumns: List<BasicModElement>, pred: Predicate<in BasicElement>): Map<String, BasicModElement?> {
      val candidates = tableColumns.filter(DbImportAutoTableManagerCompanionFillTableExistingClosure9x1x1(pred))
      return src.columns.associate { c -> c.id.value to candidates.firstOrNull { it.name.equals(c.id.value, true) } }
    }

    /** The identities that [excluded] does not accept. */
    fun all(ids: List<ElementIdentity<out BasicElement>>, excluded: Condition<ElementIdentity<*>>): List<ElementIdentity<out BasicElement>> =
      ids.filter(DbImportAutoTableManagerCompanionAllClosure(excluded))

    /** The columns of the data source's table [name] (in its current schema unless the name says one) as the database
     *  holds them, each still to be filled; none where there is no such table. */
    fun tableColumns(project: Project, dataSource: LocalDataSource, name: String): List<BasicLikeColumn> {
      val session = DatabaseSessionManager.getInstance(project).openSession(dataSource, name)
      try {
        return session.withConnection { c ->
          val md = c.metaData
          fun id(s: String) = if (md.storesUpperCaseIdentifiers()) s.uppercase() else if (md.storesLowerCaseIdentifiers()) s.lowercase() else s
          md.getColumns(c.catalog, if ('.' in name) id(name.substringBeforeLast('.')) else c.schema, id(name.substringAfterLast('.')), null).use { rs ->
            generateSequence { if (rs.next()) column(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME")) else null }.toList()
          }
        }
      }
      finally {
        session.close()
      }
    }

    private fun column(name: String, type: String) = object : BasicLikeColumn, BasicModMixinElement {
      override fun getName() = name
      override fun getComment() = null
      override fun getParent() = null
      override fun getDasType() = DasTypeSystemBase.simple(type)
      override fun isSyncPending() = true
    }
  }
}
