/*
 * Models a Cassandra aggregate: beyond the routine's arguments, it holds the state type, the state
 * and final functions, and the initial condition, each readable through a getter and addressable
 * in the model through a property id.
 */
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.types.DasType;

public interface CassAggregate extends BasicRoutine {
  BasicMetaPropertyId<DasType> STATE_STORED_TYPE = BasicMetaPropertyId.of("stateType");
  BasicMetaPropertyId<String> STATE_FUNC = BasicMetaPropertyId.of("stateFunc");
  BasicMetaPropertyId<String> FINAL_FUNC = BasicMetaPropertyId.of("finalFunc");
  BasicMetaPropertyId<String> INIT_COND = BasicMetaPropertyId.of("initCond");

  DasType getStateType();

  String getStateFunc();

  String getFinalFunc();

  String getInitCond();
}
