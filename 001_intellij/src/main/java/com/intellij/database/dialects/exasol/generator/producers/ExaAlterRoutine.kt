/*
 * Produces Exasol alteration steps for routines by overriding hooks of the base routine producer.
 * Renames and comment changes go to shared helpers with the object word "function".
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.exasol.generator.simpleRename
import com.intellij.database.dialects.exasol.model.ExaRoutine
import com.intellij.database.model.ElementAlteration

internal class ExaAlterRoutine(
  context: ScriptingContext,
  elements: ElementAlteration<out ExaRoutine>
) : AlterRoutine<ExaRoutine>(context, elements) {
  override fun produceRename() {
    simpleRename(this, "function")
  }

  override fun produceAlterComment() {
    commentStatement("function")
  }

  override fun produceAlterDefinition() {
    // A definition change is handled by re-emitting the whole routine through exaCreateOrReplace.
    exaCreateOrReplace(this)
  }
}
