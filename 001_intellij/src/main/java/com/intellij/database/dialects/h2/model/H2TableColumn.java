/*
 * A column adding an onUpdate text and a hidden flag; ON_UPDATE and COMPUTED are meta property
 * ids, COMPUTED having no getter here.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface H2TableColumn extends BasicModTableColumn {
  BasicMetaPropertyId<String> ON_UPDATE = BasicMetaPropertyId.of("onUpdate");
  BasicMetaPropertyId<Boolean> COMPUTED = BasicMetaPropertyId.of("computed");

  String getOnUpdate();

  boolean isHidden();
}
