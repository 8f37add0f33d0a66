/*
 * Builds the Hive drop statement for a function element as "drop [temporary] function", followed
 * by the ifExists() fragment and the qualified name.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropRoutine
import com.intellij.database.dialects.hive.model.HiveFunction
import com.intellij.database.dialects.hive.model.HiveFunctionBase

class HiveDropFunction(context: ScriptingContext, element: HiveFunctionBase) : DropRoutine<HiveFunctionBase>(context, element) {
  override fun produceDrop() {
    // The temporary keyword appears only for a HiveFunction whose isTemporary is true; other
    // HiveFunctionBase subtypes, false or null omit it.
    newCoding {
      +"drop"
      (element as? HiveFunction)?.isTemporary?.takeIf { it }?.let { +"temporary" }
      +"function" + ifExists() + fqName()
    }
  }
}
