/*
 * Builds the Snowflake drop statement for a routine, replacing the statement text that the shared
 * drop-routine producer would otherwise emit.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropRoutine
import com.intellij.database.dialects.snowflake.model.SFlakeRoutine

class SFlakeDropRoutine(
  context: ScriptingContext,
  element: SFlakeRoutine,
) : DropRoutine<SFlakeRoutine>(context, element) {

  /**
   * The keyword after "drop" comes from the routine's own type, and the signature from
   * sig(element) is appended after the qualified name.
   */
  override fun produceDrop() = newCoding {
    +"drop" + element.getType() + ifExists() + name(fqName()) - { sig(element) }
  }
}
