/*
 * Negates the wrapped condition, so an element identity passes exactly when the condition rejects
 * it, for example to exclude matching elements.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.openapi.util.Condition

internal class DbImportAutoTableManagerCompanionAllClosure(val condition: Condition<ElementIdentity<*>>) :
  (ElementIdentity<out BasicElement>) -> Boolean {

  override fun invoke(id: ElementIdentity<out BasicElement>): Boolean {
    return !condition.value(id)
  }
}
