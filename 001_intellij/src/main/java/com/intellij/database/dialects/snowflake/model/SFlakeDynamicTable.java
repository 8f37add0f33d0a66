/*
 * A Snowflake dynamic table: a view-like element with a target lag, a refresh mode and the
 * warehouse it refers to. Each has a property id whose string matches its getter, such as
 * warehouseRefInfo.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.dialects.snowflake.model.properties.SFlakeRefreshMode;
import com.intellij.database.model.basic.BasicReferenceInfo;
import com.intellij.database.model.meta.BasicMetaPropertyId;
public interface SFlakeDynamicTable extends SFlakeLikeView {
  BasicMetaPropertyId<SFlakeRefreshMode> REFRESH_MODE = BasicMetaPropertyId.of("refreshMode");
  BasicMetaPropertyId<BasicReferenceInfo> WAREHOUSE_REF = BasicMetaPropertyId.of("warehouseRefInfo");
  BasicMetaPropertyId<String> TARGET_LAG = BasicMetaPropertyId.of("targetLag");

  String getTargetLag();

  /**
   * Implementations that don't override this report INCREMENTAL.
   */
  default SFlakeRefreshMode getRefreshMode() {
    return SFlakeRefreshMode.INCREMENTAL;
  }

  BasicReferenceInfo getWarehouseRefInfo();
}
