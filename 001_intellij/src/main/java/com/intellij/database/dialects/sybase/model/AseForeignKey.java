/*
 * A foreign key that keeps the index it references as nullable reference info and the referenced
 * columns by name; setRefIndexRef replaces or clears that index reference.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.properties.BasicReference;
import com.intellij.database.model.properties.BasicReferenceInfo;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface AseForeignKey extends BasicModNamedElement {
  @Nullable BasicReferenceInfo<? extends AseIndex> getRefIndexRefInfo();

  List<String> getRefColNames();

  void setRefIndexRef(@Nullable BasicReference ref);
}
