/*
 * Contract for named, identified ASE schema objects, adding an integer state number and the meta
 * property id it is stored under.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

public interface AseSchemaObject extends BasicModIdentifiedElement, BasicModNamedElement {
  /**
   * Uses the int converter, matching the primitive getter and setter.
   */
  BasicMetaPropertyId<Integer> STATE_NUMBER = BasicMetaPropertyId.create("StateNumber", PropertyConverter.T_INT, "property.StateNumber.title");

  int getStateNumber_2();

  void setStateNumber(int stateNumber);
}
