/*
 * Builds the Hive statement that creates a temporary macro: the block given to sourceOr writes
 * "create temporary macro", the qualified name, and a parenthesized, comma-separated list of
 * arguments, each shown as its quoted name followed by its scripted type.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.sourceOr
import com.intellij.database.dialects.hive.model.HiveMacro
import com.intellij.database.script.generator.ScriptingCapabilities

class HiveCreateMacro(context: ScriptingContext, element: HiveMacro) : CreateRoutine<HiveMacro>(context, element) {
  override fun produceCreate() {
    newCoding {
      sourceOr(element) {
        +"create temporary macro" + fqName() - "(" - {
          element.arguments.joined(", ") {
            this + quote(it) + script(it.dasType)
          }
        } - ")"
      }
    }
  }

  /**
   * This producer answers UNSUPPORTED when asked about commenting macros.
   */
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}
