/*
 * Decides how a change to an H2 aggregate is scripted, choosing between registerThis and
 * registerDropCreate. The body counts as changed when the Java class differs, and comment
 * statements are written with the alias keyword.
 */
package com.intellij.database.dialects.h2.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.h2.model.H2Aggregate
import com.intellij.database.model.ElementAlteration

class H2AlterAggregate(context: ScriptingContext,
                       elements: ElementAlteration<out H2Aggregate>) :
  AlterRoutine<H2Aggregate>(context, elements) {
  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? {
    // Nothing to alter, so no operation is registered.
    if (isEmpty) return null
    // A rename or a set definition flag sends the change through registerDropCreate; only
    // otherwise is the aggregate handled by registerThis.
    return if (!isAnyRename && !flags.get(DEFINITION_FLAG_ID)) registerThis(generator, root) else registerDropCreate(generator, root)
  }

  override fun produceAlterComment() {
    commentStatement("alias")
  }

  override fun checkAlterSignature(): Boolean = false

  /**
   * The body counts as changed only when the old and new aggregates report different Java classes.
   */
  override fun checkAlterBody(): Boolean = element.getJavaClass() != to.getJavaClass()
}
