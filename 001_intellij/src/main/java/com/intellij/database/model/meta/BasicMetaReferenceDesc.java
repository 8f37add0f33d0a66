package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** What a reference from an element of kind S may name: the kinds [getTargets]. */
public final class BasicMetaReferenceDesc<S, T extends BasicElement> {
  private final List<BasicMetaObject<? extends T>> targets;

  public BasicMetaReferenceDesc(@NotNull List<BasicMetaObject<? extends T>> targets) {
    this.targets = List.copyOf(targets);
  }

  public @NotNull List<BasicMetaObject<? extends T>> getTargets() {
    return targets;
  }
}
