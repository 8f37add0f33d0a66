/*
 * A named element that holds a reference to its adapter and an ordered list of name-value Property
 * records.
 */
package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicReferenceInfo;

import java.util.List;

public interface ExaVirtualSchema extends BasicModNamedElement {
  /** A property the adapter script is given. */
  record Property(String name, String value) {
  }

  BasicReferenceInfo getAdapterRefInfo();

  List<Property> getProperties();
}
