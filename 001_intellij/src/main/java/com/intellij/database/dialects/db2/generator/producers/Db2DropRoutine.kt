/*
 * Emits "drop <method|function|procedure> <qualified name>" plus the argument-type signature,
 * taking the kind word and the signature from the shared routine helpers.
 */
package com.intellij.database.dialects.db2.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropRoutine
import com.intellij.database.dialects.db2.model.Db2LikeRoutine

class Db2DropRoutine(context: ScriptingContext, element: Db2LikeRoutine) : DropRoutine<Db2LikeRoutine>(context, element) {

  override fun produceDrop() = newCoding {
    +"drop" + routineKindName(element) + fqName() - { appendSig(element) }
  }
}
