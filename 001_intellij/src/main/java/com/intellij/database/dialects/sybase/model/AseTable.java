/*
 * Model contract for an ASE table, narrowing the generic table's parent and child collections to
 * ASE element types. Columns and indices are position-ordered naming families, while keys, foreign
 * keys and checks are naming-identifying families.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AseTable extends BasicModTable, AseLikeTable {
  @Nullable
  @Override
  default AseSchema getSchema() {
    // The schema is the parent, so it is null whenever getParent returns null.
    return getParent();
  }

  @Override
  @Nullable
  AseSchema getParent();

  @Nullable
  @Override
  default NamingIdentifyingFamily<@NotNull ? extends AseTable> getParentFamily() {
    // This default reports no parent family for tables.
    return null;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends AseTableColumn> getColumns();

  @Override
  @NotNull
  ModPositioningNamingFamily<@NotNull ? extends AseIndex> getIndices();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends AseKey> getKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends AseForeignKey> getForeignKeys();

  @Override
  @NotNull
  ModNamingIdentifyingFamily<@NotNull ? extends AseCheck> getChecks();

  @NotNull
  @Override
  default ModNamingFamily getChecks_2() {
    // Returns the same check family as getChecks, only typed as the plainer ModNamingFamily.
    return getChecks();
  }
}
