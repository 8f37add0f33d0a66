package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicReferenceInfo

/** The qualified name a reference points at, each part quoted as needed. */
internal fun name(adapter: ScriptingContext.NewCodingAdapter, ref: BasicReferenceInfo): String =
  ref.names.joinToString(".") { adapter.context.namingService.quote(it, false) }
