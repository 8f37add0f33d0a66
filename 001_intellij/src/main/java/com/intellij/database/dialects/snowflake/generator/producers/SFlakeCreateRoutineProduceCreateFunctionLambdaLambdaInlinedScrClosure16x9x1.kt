/*
 * When invoked, appends the given text through the adapter, so the write can be passed around and
 * run later.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext

class SFlakeCreateRoutineProduceCreateFunctionLambdaLambdaInlinedScrClosure16x9x1(private val text: String?, private val adapter: ScriptingContext.NewCodingAdapter) : Function0<Unit> {
  override fun invoke() {
    if (text != null) {
      adapter.appendSimple(text)
    }
    else {
      // A null text still writes a placeholder token, with an error text attached, so the gap is
      // flagged.
      adapter.appendSimple("???", errorText = "unknown name")
    }
  }
}
