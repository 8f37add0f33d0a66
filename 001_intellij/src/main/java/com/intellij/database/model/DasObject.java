/*
 * Contract for every model object: a name, a kind, an optional parent, and children that can be
 * filtered by kind.
 */
package com.intellij.database.model;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DasObject {
  @NotNull String getName();

  @NotNull ObjectKind getKind();

  @Nullable DasObject getDasParent();

  @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind);
}
