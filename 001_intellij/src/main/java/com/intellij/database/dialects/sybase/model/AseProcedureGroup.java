/*
 * A schema object grouping numbered procedures; getChildren gives its child elements as a family
 * of any BasicElement.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.NamingFamily;

public interface AseProcedureGroup extends AseSchemaObject {
  /** Its procedures, numbered 1, 2, ... */
  NamingFamily<? extends AseProcedure> getProcedures();

  NamingFamily<? extends BasicElement> getChildren();
}
