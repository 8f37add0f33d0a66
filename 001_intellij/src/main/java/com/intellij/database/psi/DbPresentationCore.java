package com.intellij.database.psi;

import com.intellij.ui.SimpleTextAttributes;

/** How the database view writes its nodes: the grey text of what is added to a name. */
public final class DbPresentationCore {
  public static final SimpleTextAttributes INFO_ATTRS = SimpleTextAttributes.GRAYED_ATTRIBUTES;

  private DbPresentationCore() {
  }
}
