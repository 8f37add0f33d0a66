/*
 * Keeps a model element only when its sync is still pending and the wrapped predicate accepts it;
 * an element that is not a BasicModMixinElement makes the cast throw.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModMixinElement

import java.util.function.Predicate

internal class DbImportAutoTableManagerCompanionFillTableExistingClosure9x1x1(val pred: Predicate<in BasicElement>) :
  (BasicModElement) -> Boolean {

  override fun invoke(it: BasicModElement): Boolean {
    it as BasicModMixinElement
    return it.isSyncPending && pred.test(it)
  }
}
