/*
 * Excludes a diff object by the name of its sequence, asking the processor whether that sequence
 * is excluded.
 */
package com.intellij.liquibase.common

import liquibase.structure.DatabaseObject

class DefaultDiffResultPostProcessorExcludeBySequenceNameClosure<T : DatabaseObject>(
  private val getSequenceName: (T) -> String?,
  private val processor: DefaultDiffResultPostProcessor,
) : DefaultDiffResultPostProcessor.ExcludeCondition<T> {
  /**
   * A null sequence name keeps the object; the diff object type is not passed on to
   * isExcludeSequence.
   */
  override fun isNeededExclude(dbObject: T, diffObjectType: DefaultDiffResultPostProcessor.DiffObjectType): Boolean =
    getSequenceName(dbObject)?.let { processor.isExcludeSequence(it) } ?: false
}
