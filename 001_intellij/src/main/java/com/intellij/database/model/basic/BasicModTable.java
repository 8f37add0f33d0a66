/*
 * A changeable, named table that exposes its child families. Columns and indices are positioning
 * naming families. Keys, foreign keys and checks are naming-identifying families, and getChecks_2
 * is a plain naming family.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicModTable extends BasicModNamedElement, BasicModElement {
  /**
   * A table need not be placed in a schema.
   */
  @Nullable BasicModSchema getSchema();

  @NotNull ModPositioningNamingFamily<? extends BasicElement> getColumns();

  @NotNull ModPositioningNamingFamily<? extends BasicElement> getIndices();

  @NotNull ModNamingIdentifyingFamily<? extends BasicElement> getKeys();

  @NotNull ModNamingIdentifyingFamily<? extends BasicElement> getForeignKeys();

  @NotNull ModNamingIdentifyingFamily<? extends BasicElement> getChecks();

  @NotNull ModNamingFamily<? extends BasicElement> getChecks_2();
}
