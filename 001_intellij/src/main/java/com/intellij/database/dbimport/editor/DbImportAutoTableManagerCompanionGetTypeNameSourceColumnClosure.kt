/*
 * Matches a column-like model element to a detected source column when the element's name equals
 * the source column's id value.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DetectedColumnsData
import com.intellij.database.model.basic.BasicLikeColumn

internal class DbImportAutoTableManagerCompanionGetTypeNameSourceColumnClosure(val srcColumn: DetectedColumnsData.Column) :
  (BasicLikeColumn) -> Boolean {

  override fun invoke(it: BasicLikeColumn) = it.name == srcColumn.id.value
}
