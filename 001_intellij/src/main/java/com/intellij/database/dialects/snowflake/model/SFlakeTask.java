/*
 * A task with source text, a warehouse reference and a schedule string; its predecessor task
 * references default to an immutable empty list unless an implementation overrides them.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicReferenceInfo;
import com.intellij.database.model.basic.BasicSourceAware;

import java.util.List;
public interface SFlakeTask extends BasicSourceAware {
  BasicReferenceInfo getWarehouseRefInfo();

  String getSchedule();

  default List<BasicReferenceInfo> getPredecessorTaskRefInfos() {
    return List.of();
  }
}
