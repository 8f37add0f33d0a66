/*
 * A predicate that is true only for arguments whose direction is neither return nor result, so
 * those arguments are filtered out.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.snowflake.model.SFlakeRoutineArgument

internal object SFlakeCreateRoutineProduceCreateProcedureArgsClosure1x1 : (SFlakeRoutineArgument) -> Boolean {
  override fun invoke(routineArg: SFlakeRoutineArgument): Boolean = !routineArg.argumentDirection.isReturnOrResult()
}
