/*
 * A schema-level Db2 routine with property keys built by name through BasicMetaPropertyId.of, each
 * typed with the value it holds.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface Db2Routine extends Db2LikeRoutine {
  /**
   * Some keys match getters in Db2LikeRoutine, such as ALLOW_PARALLEL for isAllowParallel and
   * FENCED for isFenced. DYNAMIC_RESULT_SETS, SAVEPOINT_LEVEL, EXTERNAL_NAME, COMMIT_ON_RETURN and
   * PROGRAM_TYPE have no getter in these interfaces.
   */
  BasicMetaPropertyId<Boolean> ALLOW_PARALLEL = BasicMetaPropertyId.of("allowParallel");
  BasicMetaPropertyId<Integer> DYNAMIC_RESULT_SETS = BasicMetaPropertyId.of("dynamicResultSets");
  BasicMetaPropertyId<String> SAVEPOINT_LEVEL = BasicMetaPropertyId.of("savepointLevel");
  BasicMetaPropertyId<String> EXTERNAL_NAME = BasicMetaPropertyId.of("externalName");
  BasicMetaPropertyId<Boolean> FENCED = BasicMetaPropertyId.of("fenced");
  BasicMetaPropertyId<Boolean> THREAD_SAFE = BasicMetaPropertyId.of("threadSafe");
  BasicMetaPropertyId<Boolean> COMMIT_ON_RETURN = BasicMetaPropertyId.of("commitOnReturn");
  BasicMetaPropertyId<Boolean> FINAL_CALL = BasicMetaPropertyId.of("finalCall");
  BasicMetaPropertyId<Integer> SCRATCHPAD_SIZE = BasicMetaPropertyId.of("scratchpadSize");
  BasicMetaPropertyId<Object> PARAMETER_STYLE = BasicMetaPropertyId.of("parameterStyle");
  BasicMetaPropertyId<String> PROGRAM_TYPE = BasicMetaPropertyId.of("programType");
  BasicMetaPropertyId<Boolean> WITH_DB_INFO = BasicMetaPropertyId.of("withDbInfo");
}
