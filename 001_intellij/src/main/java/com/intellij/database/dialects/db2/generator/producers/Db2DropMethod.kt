/*
 * Emits "alter type <parent> drop method <name>" followed by the argument-type signature, for a
 * DB2 method.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.DropProducerBase
import com.intellij.database.dialects.db2.model.Db2Method
import com.intellij.database.script.generator.ScriptingCapabilities

class Db2DropMethod(context: ScriptingContext,
                    element: Db2Method) : DropProducerBase<Db2Method>(context, element) {

  /**
   * Auto-created methods are reported as not droppable; all others are supported.
   */
  override fun canDrop(): ScriptingCapabilities.VersionedCapability<Boolean> = when {
    element.isAutoCreated -> UNSUPPORTED
    else -> SUPPORTED
  }

  override fun produceDrop() = newCoding {
    val alterType = +"alter type"
    // Null when the method has no defining type. The "???" placeholder then keeps the statement
    // shape and attaches an "unknown name" error.
    val parentName = element.defType?.currentScopeName()
    alterType + {
      if (parentName != null) {
        appendSimple(parentName)
      } else {
        appendSimple("???", error = "unknown name")
      }
    } + "drop method" + nameScr() - { appendSig(element) }
  }
}
