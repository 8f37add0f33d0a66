/*
 * Decides how a change to a Vertica routine is scripted and writes the statements for it. register
 * picks between drop-and-create and in-place alteration. The base class then calls the produce
 * methods for a rename, for changed flags or for a comment. All definition-related flags are
 * folded into one create-or-replace statement.
 */
package com.intellij.database.dialects.vertica.generator.producers

import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterRoutine
import com.intellij.database.dialects.base.generator.producers.DEFINITION_FLAG_ID
import com.intellij.database.dialects.vertica.model.VertRoutine
import com.intellij.database.dialects.vertica.model.properties.VertRoutineType
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.meta.BasicMetaId

class VertAlterRoutine(context: ScriptingContext, elements: ElementAlteration<out VertRoutine>) : AlterRoutine<VertRoutine>(context, elements) {
  override fun register(generator: BaseAlterGenerator, root: Operation): Operation? {
    // only functions can be renamed in place; a changed routine type always needs drop and create
    if (isAnyRename() && (element.routineType != VertRoutineType.FUNCTION)) return registerDropCreate(generator, root)
    // A set routine-type flag also forces drop and create, whatever the routine kind.
    if (flags.get(VertRoutine.ROUTINE_TYPE)) return registerDropCreate(generator, root)
    return super.register(generator, root)
  }

  override fun produceRename() {
    newCoding {
      val coding = this
      // Builds "alter <routine type> <old qualified name>", then the prototype from proto, then
      // "rename to". The new name follows.
      val adapter = coding.plus(coding.minus(coding.plus(coding.plus(coding.unaryPlus("alter"), rType(element)), fqFromName()),
                                             { proto(this@VertAlterRoutine, element, false) }
      ), "rename to")
      val quotedName = toNameScr()
      coding.plus(adapter) {
        // If no script name can be derived for the new name, a "???" placeholder with a comment is
        // written so the statement stays visible rather than being dropped.
        if (quotedName != null) coding.appendSimple(quotedName)
        else coding.appendSimple("???", comment = "unknown name")
      }
    }
  }

  override fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      // Marks all four ids as produced whichever one changed. One create-or-replace then covers
      // the definition, class, library and language together.
      DEFINITION_FLAG_ID, VertRoutine.CLASS_NAME, VertRoutine.LIBRARY_NAME, VertRoutine.LANGUAGE -> {
        produced.add(DEFINITION_FLAG_ID)
        produced.add(VertRoutine.CLASS_NAME)
        produced.add(VertRoutine.LIBRARY_NAME)
        produced.add(VertRoutine.LANGUAGE)
        produceAlterDefinition()
      }
      else -> super.produceFlag(id, produced)
    }
  }

  override fun produceAlterDefinition() {
    // Definition changes are applied by recreating the routine through create-or-replace, not by a
    // dedicated alter clause.
    produceCreateOrReplace(false)
  }

  /**
   * Comment changes are offered only when the target routine can carry a comment.
   */
  override fun canAlterComment() = if (to.canComment()) SUPPORTED else UNSUPPORTED

  override fun produceAlterComment() {
    routineCommentStatement(this, to, to.comment)
  }
}
