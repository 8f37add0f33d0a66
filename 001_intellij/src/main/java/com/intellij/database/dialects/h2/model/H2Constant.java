/*
 * A named constant whose value is a string; VALUE is the meta property id keyed "value".
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;

public interface H2Constant extends BasicModNamedElement {
  BasicMetaPropertyId<String> VALUE = BasicMetaPropertyId.of("value");

  String getValue();
}
