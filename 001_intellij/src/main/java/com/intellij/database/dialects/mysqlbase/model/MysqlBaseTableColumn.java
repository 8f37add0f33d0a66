/*
 * Adds an arranged position and an auto-increment value to a modifiable table column; the
 * auto-increment value is held under the autoIncrement meta property.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface MysqlBaseTableColumn extends BasicModTableColumn, BasicArrangedElement {
  BasicMetaPropertyId<String> AUTO_INCREMENT = BasicMetaPropertyId.of("autoIncrement");

  String getAutoIncrement();
}
