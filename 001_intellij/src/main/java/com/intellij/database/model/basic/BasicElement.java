package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/** An element of a database model (made by {@link BasicModelFactory}). */
public interface BasicElement {
  String getName();

  @Nullable String getComment();

  @Nullable BasicElement getParent();
}
