/*
 * Produces Exasol alteration steps for scripts in the same way as the routine producer, but it
 * passes "script" to the rename and comment helpers. It also narrows the base body check, so only
 * a real body difference counts as a body change.
 */
package com.intellij.database.dialects.exasol.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.exasol.generator.simpleRename
import com.intellij.database.dialects.exasol.model.ExaScript
import com.intellij.database.model.ElementAlteration

internal class ExaAlterScript(context: ScriptingContext, elements: ElementAlteration<out ExaScript>)
  : AlterRoutine<ExaScript>(context, elements) {

  override fun produceRename() {
    simpleRename(this, "script")
  }

  override fun produceAlterComment() {
    commentStatement("script")
  }

  override fun produceAlterDefinition() {
    // This shares the create-or-replace path with ExaAlterRoutine, so both kinds are rebuilt the
    // same way.
    exaCreateOrReplace(this)
  }

  // The body is not altered when the script bodies are equal or missing.
  override fun checkAlterBody(): Boolean =
    super.checkAlterBody() && !equalOrMissingScriptBody(this)
}
