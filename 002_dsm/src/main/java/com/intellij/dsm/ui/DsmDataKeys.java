/*
 * Data-context keys for a DSM view's current selections, its model and its table, each typed to
 * the value it carries.
 */
package com.intellij.dsm.ui;

import com.intellij.dsm.model.DsmModel;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.Collection;

public final class DsmDataKeys {
  public static final DataKey<Collection<? extends DsmSelection<?>>> SELECTION = DataKey.create("DSM.selection");
  public static final DataKey<DsmModel<?>> DSM_MODEL = DataKey.create("DSM.model");
  public static final DataKey<DsmTable<?>> DSM_TABLE = DataKey.create("DSM.table");

  private DsmDataKeys() {
  }
}
