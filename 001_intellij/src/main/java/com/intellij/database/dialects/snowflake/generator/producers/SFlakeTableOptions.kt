package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter

/** `<name> = (<options>)` of a table's stage, when it has them. */
internal fun NewCodingAdapter.options(name: String, options: String?) {
  if (!options.isNullOrBlank()) +"$name = ($options)"
}
