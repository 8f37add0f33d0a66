package com.intellij.database.model.basic;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import org.jetbrains.annotations.Nullable;

/** An element of a model that can be changed (built, altered). */
public interface BasicModElement extends BasicElement {
  /** The family of its parent that holds it; null where the model does not say. */
  default @Nullable NamingIdentifyingFamily<? extends BasicElement> getParentFamily() {
    return null;
  }
}
