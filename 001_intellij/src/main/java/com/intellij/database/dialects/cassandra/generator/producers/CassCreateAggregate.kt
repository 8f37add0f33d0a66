/*
 * Builds the body of a Cassandra CREATE AGGREGATE script. After the routine header it writes the
 * sfunc and stype clauses, then finalfunc and initcond only when those values are present. A state
 * type equal to DasTypeSystemBase.UNKNOWN reaches orError as null, so "no stype" is the message
 * passed in its place.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.cassandra.model.CassAggregate
import com.intellij.database.types.DasTypeSystemBase

/**
 * The producer class for creating an aggregate
 */
internal class CassCreateAggregate(context: ScriptingContext, element: CassAggregate) : CassCreateRoutine<CassAggregate>(context, element) {
  override fun produceCreate() {
    newCoding {
      header()

      withNewLines(true) {
        +"sfunc" + name(element.stateFunc?.let { quote(it, false) })

        +"stype" + orError(scriptN(element.stateType.takeIf { it != DasTypeSystemBase.UNKNOWN }), "no stype")

        // finalfunc is optional, so its clause is left out entirely when the aggregate has no
        // final function.
        if (element.finalFunc != null) {
          +"finalfunc" + quote(element.finalFunc, false)
        }

        if (element.initCond != null) {
          // "???" marks an initial condition that could not be retrieved
          +"initcond" + orError(element.initCond?.takeIf { it != "???" }, "Initial condition was not retrieved")
        }
      }
    }
  }
}
