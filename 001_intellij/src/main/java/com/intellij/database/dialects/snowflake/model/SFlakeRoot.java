package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.NamingFamily;

/** The root of a Snowflake model: the account's databases. */
public interface SFlakeRoot extends BasicElement {
  NamingFamily<? extends SFlakeDatabase> getDatabases();
}
