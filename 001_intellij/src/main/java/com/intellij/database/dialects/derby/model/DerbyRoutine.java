package com.intellij.database.dialects.derby.model;

import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.model.families.NamingFamily;

/** A Java routine: its external name is the class and method it calls. */
public interface DerbyRoutine extends BasicRoutine {
  @Override
  NamingFamily<? extends DerbyArgument> getArguments();

  String getExternalName();
}
