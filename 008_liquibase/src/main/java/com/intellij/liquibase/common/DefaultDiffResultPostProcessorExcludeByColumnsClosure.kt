/*
 * Excludes a diff object when any of its columns belongs to a table and the processor excludes
 * that column for the given diff object type.
 */
package com.intellij.liquibase.common

import liquibase.structure.DatabaseObject
import liquibase.structure.core.Column

class DefaultDiffResultPostProcessorExcludeByColumnsClosure<T : DatabaseObject>(
  private val getColumns: (T) -> List<Column>,
  private val processor: DefaultDiffResultPostProcessor,
) : DefaultDiffResultPostProcessor.ExcludeCondition<T> {
  /**
   * getColumns supplies the object's columns, and an empty list gives false. any stops at the
   * first excluded column.
   */
  override fun isNeededExclude(dbObject: T, diffObjectType: DefaultDiffResultPostProcessor.DiffObjectType): Boolean =
    getColumns(dbObject).any { column ->
      val tableName = column.relation?.name ?: return@any false
      // A column with no relation is skipped by returning false from the any lambda.
      processor.isExcludeColumn(tableName, column.name, diffObjectType)
    }
}
