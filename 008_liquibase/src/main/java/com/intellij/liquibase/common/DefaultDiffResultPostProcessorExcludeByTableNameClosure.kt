/*
 * Excludes a diff object by its table name, asking the processor with both the table name and the
 * diff object type.
 */
package com.intellij.liquibase.common

import liquibase.structure.DatabaseObject

class DefaultDiffResultPostProcessorExcludeByTableNameClosure<T : DatabaseObject>(
  private val getTableName: (T) -> String?,
  private val processor: DefaultDiffResultPostProcessor,
) : DefaultDiffResultPostProcessor.ExcludeCondition<T> {
  /**
   * A null table name gives false, so the object is kept.
   */
  override fun isNeededExclude(dbObject: T, diffObjectType: DefaultDiffResultPostProcessor.DiffObjectType): Boolean =
    getTableName(dbObject)?.let { processor.isExcludeTable(it, diffObjectType) } ?: false
}
