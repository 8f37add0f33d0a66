/*
 * A schema holding procedure groups and triggers in addition to what BasicModSchema gives.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.NamingFamily;

public interface AseSchema extends BasicModSchema {
  NamingFamily<? extends AseProcedureGroup> getProcedureGroups();

  NamingFamily<? extends AseTrigger> getTriggers();
}
