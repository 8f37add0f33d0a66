/*
 * Builds Sybase ASE model elements from parsed SQL definitions. build sends triggers and routines
 * to dialect-specific builders and passes every other element to the base builder. The routine,
 * trigger and view builders first run the base step, then attach source text through
 * assignSources. Each does this with a lambda that yields null when the source is not the expected
 * CREATE statement. getCompactDefinition picks, per object kind, the part of a definition that
 * matters. Procedures get an empty name and a position number read from the source.
 */
package com.intellij.database.dialects.sybase

import com.intellij.database.dialects.base.SqlObjectBuilderImpl
import com.intellij.database.dialects.sybase.model.AseProcedure
import com.intellij.database.dialects.sybase.model.AseRoutine
import com.intellij.database.dialects.sybase.model.AseTrigger
import com.intellij.database.model.DasObject
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PsiObject
import com.intellij.database.model.SqlObjectBuilder
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.model.properties.CompositeText
import com.intellij.database.util.ObjectPath
import com.intellij.database.util.ObjectPaths
import com.intellij.openapi.util.TextRange
import com.intellij.sql.psi.SqlCreateProcedureStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlCreateViewStatement

class AseObjectBuilder : SqlObjectBuilderImpl() {
  override fun build(obj: BasicModElement, source: DasObject, context: SqlObjectBuilder.Context) {
    // Only trigger and routine elements take the dialect paths below. Any other element goes to
    // the base builder unchanged.
    when (obj) {
      is AseTrigger -> buildTrigger(obj, source, context)
      is AseRoutine -> buildRoutine(obj, source, context)
      else -> super.build(obj, source, context)
    }
  }

  /**
   * Narrows a definition to the view's query or the routine or trigger body. Other kinds use the
   * base range.
   */
  override fun getCompactDefinition(path: ObjectPath, text: CompositeText, def: PsiObject?): TextRange? = when (path.kind) {
    ObjectKind.VIEW -> getViewQueryRange(def)
    ObjectKind.ROUTINE -> getRoutineBodyRange(def)
    ObjectKind.TRIGGER -> getTriggerBodyRange(def)
    else -> super.getCompactDefinition(path, text, def)
  }

  private fun buildRoutine(obj: AseRoutine, source: DasObject, context: SqlObjectBuilder.Context) {
    super.buildRoutine(obj, source, context)
    // Among routines, only procedures receive a position, read from the source after the base
    // routine build has run.
    if (obj is AseProcedure) obj.setPosition(ObjectPaths.getSybaseNumber(source))

    // Uses the whole CREATE PROCEDURE statement as the source text.
    assignSources(obj, context) { (source as? SqlCreateProcedureStatement)?.wholeStatement()?.asComposite() }
  }

  private fun buildTrigger(obj: AseTrigger, source: DasObject, context: SqlObjectBuilder.Context) {
    super.buildTrigger(obj, source, context)
    // Uses the trigger statement's full text, not wholeStatement() as routines and views do.
    assignSources(obj, context) { (source as? SqlCreateTriggerStatement)?.text?.asComposite() }
  }

  override fun buildViewSource(obj: BasicModView, source: DasObject, context: SqlObjectBuilder.Context) {
    // Replaces the base view-source step entirely, with no super call.
    assignSources(obj, context) { (source as? SqlCreateViewStatement)?.wholeStatement()?.asComposite() }
  }

  override fun assignName(obj: BasicModNamedElement, source: DasObject, context: SqlObjectBuilder.Context) {
    // Procedures get an empty name instead of the base naming.
    if (obj is AseProcedure) obj.name = ""
    else super.assignName(obj, source, context)
  }
}
