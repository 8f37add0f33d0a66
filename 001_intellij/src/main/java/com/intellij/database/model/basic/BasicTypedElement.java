/*
 * A named element with a data type, kept under the property id "dasType".
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.types.DasType;

public interface BasicTypedElement extends BasicModNamedElement {
  BasicMetaPropertyId<DasType> STORED_TYPE = BasicMetaPropertyId.of("dasType");

  DasType getDasType();
}
